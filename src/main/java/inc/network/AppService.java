/*
 * Retrofit interface bound to openApi by ApiFactory; each void method delivers its result
 * asynchronously to the ApiCallback passed last.
 */
package inc.network;

import java.util.Map;

import inc.aire.minimemaker.auth.AppConfig;
import inc.aire.model.ItemGroup;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface AppService {

    @GET("/app")
    void getAppInfo(ApiCallback<AppConfig> callback);

    /**
     * userId is placed into the path, and each entry of params becomes a query parameter.
     */
    @GET("/home/{id}/music/mysong_buy_list")
    void getMusicBuyList(@Path("id") String userId, @QueryMap Map<String, String> params, ApiCallback<ItemGroup> callback);

}
