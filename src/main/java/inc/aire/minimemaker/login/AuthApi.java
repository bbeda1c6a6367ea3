/*
 * Retrofit interface for the auth server: one GET fetches an access token and one a public key.
 * Each takes its query parameters as a map and returns the parsed reply directly.
 */
package inc.aire.minimemaker.login;

import java.util.Map;

import inc.aire.minimemaker.auth.ApiResponse;
import inc.aire.minimemaker.auth.TokenResponse;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface AuthApi {

    @GET("/api/getAccessToken/")
    TokenResponse requestAccessToken(@QueryMap Map<String, String> queryParam);

    @GET("/api/getPubKey/")
    ApiResponse requestPubKey(@QueryMap Map<String, String> queryParam);
}
