/*
 * Holds token endpoint fields as strings and renders them as text: a "[Response]" header line,
 * then one line per field with its label directly followed by its value, with unset fields printed
 * as null.
 */
package inc.aire.minimemaker.auth;

public class TokenResponse {
	public String scope; 
	public String token_type;
	public String expires_in;
	public String refresh_token;
	public String access_token;
	
	@Override
	public String toString(){
		
		String result = "";
		result = result + "[Response]" +"\n";
		result = result + "scope" + scope +"\n";
		result = result + "token_type" + token_type + "\n";
		result = result + "expires_in" + expires_in +"\n";
		result = result + "refresh_token" + refresh_token +"\n";
		result = result + "access_token" + access_token +"\n";
		
		return result;
	}
}
