/*
 * Holds a single Retrofit RestAdapter, created lazily on one shared instance. The adapter uses an
 * OkHttp client with a socket factory from an SSLContext initialised here, 30-second timeouts and
 * a ConnectivityClient wrapper. getRestAdapter must run before create, because create uses
 * whatever adapter was built last; asking for a different endpoint or converter discards that
 * adapter and builds a new one. The request interceptor reads tokens from the application on each
 * request, so a token change applies without a rebuild. reset forces the next getRestAdapter call
 * to rebuild.
 */
package inc.network;

import android.net.Uri;
import android.util.Base64;

import com.squareup.okhttp.OkHttpClient;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.network.ConnectivityClient;
import inc.aire.minimemaker.util.DeviceInfo;
import inc.aire.minimemaker.util.GsonHelper;
import inc.aire.minimemaker.util.LocaleUtils;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang3.StringUtils;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class ApiClient {
    private static ApiClient instance = null;
    private static String bearerPrefix = "Bearer ";
    private ApiEndpoint endpoint;
    private RestAdapter restAdapter;
    private Converter converter;

    private ApiClient() {}

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static ApiClient getInstance() {
        if(instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }


    /**
     * Any failure while obtaining or initialising the context is rethrown unchecked, so building
     * the adapter fails instead of falling back to another client.
     */
    private OkHttpClient createSslClient(){

        try{
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // null trust managers: the platform's default certificate checks apply
            sslContext.init(null, null, new SecureRandom());

            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient sslClient = new OkHttpClient();
            sslClient.setSslSocketFactory(sslSocketFactory);
            return sslClient;
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }


    /**
     * Uses the adapter from the most recent getRestAdapter call; before any such call restAdapter
     * is null and this throws a NullPointerException.
     */
    public <T> T create(Class<T> tClass) {
        return restAdapter.create(tClass);
    }

    public RestAdapter getRestAdapter(ApiEndpoint endpoint, Converter converter) {
        // The converter is compared by identity. Passing null keeps reusing the adapter, because
        // this.converter stays null even after the Gson default is chosen below. Passing a new
        // converter instance on each call rebuilds the adapter every time.
        if (this.endpoint == null || this.endpoint != endpoint || this.converter != converter) {
            restAdapter = null;
        }

        // Stored before building, so the adapter's URL comes from this.endpoint.
        this.endpoint = endpoint;
        this.converter = converter;
        if (restAdapter == null) {
            OkHttpClient client = createSslClient();
            client.setConnectTimeout(30000, TimeUnit.MILLISECONDS);
            client.setWriteTimeout(30000, TimeUnit.MILLISECONDS);
            client.setReadTimeout(30000, TimeUnit.MILLISECONDS);

            if(converter == null){
                converter = new GsonConverter(GsonHelper.getInstance().getGson());
            }

            // The interceptor runs on every request with the endpoint of this adapter, so services
            // created earlier keep their own headers when the shared endpoint is switched later.
            RequestInterceptor interceptor = new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {

                    // Both tokens are read on every request. aireApiTokenVerify matches none of
                    // the branches below, so its requests get no added headers.
                    MinimeApplication application = MinimeApplication.getInstance();
                    String authToken = application.getAuthToken();

                    String token = MinimeApplication.getInstance().getUserInfo().getToken();
                    // This branch always sends a Bearer Authorization header, whatever authToken
                    // holds; the other branches check it first.
                    if (ApiEndpoint.openApi == endpoint) {
                        request.addHeader("cyhome_device", "android");
                        request.addHeader("cyhome_version", DeviceInfo.getAppVersion(application));
                        request.addHeader("Authorization", bearerPrefix + authToken);
                        if (StringUtils.isNotEmpty(token)) {
                            request.addHeader("token", token);
                        }
                    } else if (ApiEndpoint.oauthApi == endpoint) {
                        // Without an auth token, the request falls back to Basic authentication
                        // built from this Base64-encoded string. With a token it uses the Bearer
                        // header instead.
                        String basic = Base64.encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(), Base64.NO_WRAP);
                        // The Host header is the host part of this adapter's endpoint URL.
                        request.addHeader("Host", Uri.parse(endpoint.getUrl()).getHost());
                        request.addHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64; rv:12.0) Gecko/20100101 Firefox/21.0");
                        if (StringUtils.isNotEmpty(authToken)) {
                            request.addHeader("Authorization", bearerPrefix + authToken);
                        } else
                            request.addHeader("Authorization", "Basic " + basic);
                        if (StringUtils.isNotEmpty(token)) {
                            request.addHeader("token", token);
                        }
                    }else if(ApiEndpoint.aireApi==endpoint||ApiEndpoint.aireUploadApi == endpoint){
                        request.addHeader("clientType","3");
                        request.addHeader("DEVICE_MODEL", DeviceInfo.getDeviceModel());
                        request.addHeader("locale", LocaleUtils.getLocaleString());
                        request.addHeader("apiVersion","4");
                        request.addHeader("Accept-Encoding","gzip, deflate");
                        request.addHeader("User-Agent", DeviceInfo.getUserAgent());
                        if (StringUtils.isNotEmpty(token)) {
                            request.addHeader("token", token);
                        }
                        if(StringUtils.isNotEmpty(authToken)){
                            request.addHeader("Authorization", String.format("Bearer %s", authToken));
                        }
                    }
                }
            };

            // Full request and response logging is on only while StickerLists.enabled is true.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(this.endpoint.getUrl())
                    .setConverter(converter)
                    .setRequestInterceptor(interceptor)
                    .setLogLevel(StickerLists.enabled ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                    .setClient(new ConnectivityClient(new OkClient(client)))
                    .build();
        }
        return restAdapter;
    }

    /**
     * The endpoint is kept, but the null adapter alone forces a rebuild on the next getRestAdapter
     * call.
     */
    public void reset() {
        restAdapter = null;
        converter = null;
    }

}
