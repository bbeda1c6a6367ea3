/*
 * Holds a raw API response body as one public string, unparsed.
 */
package inc.aire.minimemaker.auth;

public class ApiResponse {
	public String responseBody;
}
