/*
 * Lists the base URLs the API client can target; getUrl returns the stored URL after passing it
 * through ServerConfig.overrideHost on every call.
 */
package inc.network;

import inc.aire.minimemaker.common.ServerConfig;

public enum ApiEndpoint {
    openApi("https://api.social-home.example"),
    oauthApi("https://oauth2.social-home.example"),

    aireApi(ServerConfig.Hosts.plainBaseUrl),

    aireUploadApi(ServerConfig.Hosts.uploadUrl),

    aireApiTokenVerify("https://api.avatar-studio.example");

    private final String url;

    ApiEndpoint(String url) {
        this.url = url;
    }

    public String getUrl() {
        return ServerConfig.overrideHost(url);
    }
}
