/*
 * Retrofit interface for the aire server. Every method returns void and delivers its result
 * asynchronously to the ApiCallback passed last; all but one send form-encoded fields, and
 * uploadMinime sends a multipart body. ApiFactory binds this one interface to three endpoints:
 * aireApi, aireUploadApi and aireApiTokenVerify. The caller therefore chooses the factory method
 * whose host serves the path being called.
 */
package inc.network;

import java.util.HashMap;

import inc.aire.minimemaker.base.SerializableResult;
import inc.aire.minimemaker.minime.CategoryListResult;
import inc.aire.minimemaker.minime2.MinimeInfo;
import inc.aire.minimemaker.user.ResultResponse;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;

public interface MinimeService {

    @FormUrlEncoded
    @POST("/api/user/checkMinimeAgree.json")
    void checkMinimeAgree(
            @Field("email") String email,
            ApiCallback<SerializableResult> callback
    );

    @FormUrlEncoded
    @POST("/api/user/minimeAgree.json")
    void minimeAgree(
            @Field("email") String email,
            @Field("userNo") String userNo,
            ApiCallback<SerializableResult> callback
    );

    /**
     * pageNo and articleCount are sent as decimal text in the form body.
     */
    @FormUrlEncoded
    @POST("/api/avatar/avatarapi/getEditMinimeList.json")
    void getEditMinimeList(
            @Field("categoryNo") String categoryNo,
            @Field("targetUserNo") String targetUserNo,
            @Field("pageNo") int pageNo,
            @Field("articleCount") int articleCount,
            ApiCallback<CategoryListResult> callback
    );

    @FormUrlEncoded
    @POST("/api/movie/studioapi/setMinime.json")
    void setMinime(@Field("userNo") String userNo,
                   @Field("avtNo") String avtNo,
                   @Field("title") String title,
                   ApiCallback<SerializableResult> callback);

    /**
     * Each map entry becomes its own form field.
     */
    @FormUrlEncoded
    @POST("/api/user/loginNewCyworld.json")
    void loginNewAccount(@FieldMap HashMap<String, String> param, ApiCallback<ResultResponse> callback);

    /**
     * The file is sent as the "file" part, and each map entry as an extra part. Passing a
     * ProgressTypedFile lets that file's callback receive upload progress as the part is written.
     */
    @Multipart
    @POST("/services/upload/minime")
    void uploadMinime(@Part("file") TypedFile file,
                      @PartMap HashMap<String, String> file_data,
                      ApiCallback<MinimeInfo> callback);

    /**
     * When this interface is built by createTokenVerifyService, the interceptor adds no headers,
     * so the token travels only in this form field.
     */
    @FormUrlEncoded
    @POST("/token/verify")
    void verifyToken(@Field("token") String token,
                     @Field("deviceType") String deviceType,
                     @Field("appVersion") String appVersion,
                     ApiCallback<SerializableResult> callback);
}
