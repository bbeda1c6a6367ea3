/*
 * Chooses the endpoint for a service interface, points the shared ApiClient adapter at it, then
 * creates the service from that adapter. MinimeService goes to aireApi, AuthApi to oauthApi, and
 * AppService and every other interface to openApi. The upload and token-verify variants build
 * MinimeService against their own endpoints with the default converter. Matching uses ==, so only
 * the exact interface classes are recognised.
 */
package inc.network;

import inc.aire.minimemaker.login.AuthApi;

import retrofit.converter.Converter;

public class ApiFactory {

    public static <T> T createService(Class<T> serviceClass) {
        return createService(serviceClass,null);
    }

    /**
     * A null converter makes ApiClient fall back to its Gson converter.
     */
    public static <T> T createService(Class<T> serviceClass, Converter converter) {
        ApiClient apiClient = ApiClient.getInstance();
        if (serviceClass == AppService.class) {
            apiClient.getRestAdapter(ApiEndpoint.openApi, converter);
        } else if (serviceClass == MinimeService.class) {
            apiClient.getRestAdapter(ApiEndpoint.aireApi, converter);
        } else if (serviceClass == AuthApi.class) {
            apiClient.getRestAdapter(ApiEndpoint.oauthApi, converter);
        }else {
            apiClient.getRestAdapter(ApiEndpoint.openApi, converter);
        }

        return apiClient.create(serviceClass);
    }

    public static MinimeService createUploadService() {
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.getRestAdapter(ApiEndpoint.aireUploadApi, null);
        return apiClient.create(MinimeService.class);
    }

    public static MinimeService createTokenVerifyService() {
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.getRestAdapter(ApiEndpoint.aireApiTokenVerify, null);
        return apiClient.create(MinimeService.class);
    }
}
