/*
 * Retrofit service interface for the app's HTTP calls. It declares form POSTs to an audio endpoint
 * and to per-user audio pages, GETs of audio and playlist pages that carry a cookie, and GETs of
 * full URLs supplied by the caller for friends, user data and search. Each method returns a Call
 * that the caller runs with execute or enqueue. Responses come back as raw bodies, strings, or the
 * GetFriends and GetUser types.
 */
package ru.beldalia.vpleer.rest;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RetrofitApi {
    /**
     * Sends every entry of the map as a form field, with the cookie in the Cookie header.
     * AudioService fills the map with act, al and ids to resolve a track address.
     */
    @FormUrlEncoded
    @POST("al_audio.php")
    Call<ResponseBody> alAudio(@Header("Cookie") String cookie, @FieldMap Map<String, Object> areq);

    /**
     * A path that begins with a slash resolves from the host root, not from the base URL's path.
     * The user value is inserted right after "/audios", and here the cookie travels as a form
     * field, not as a header.
     */
    @FormUrlEncoded
    @POST("/audios{user}")
    Call<String> audios(@Path("user") String user, @Field("cookie") String cookie, @Field("offset") int offset, @Field("_ajax") int ajax);

    @FormUrlEncoded
    @POST("/audios{user}")
    Call<String> audios(@Path("user") String user, @Field("cookie") String cookie, @Field("offset") int offset);

    @GET("/audio")
    Call<String> audio(@Header("cookie") String cookie);

    @GET("/audio")
    Call<String> audio(@Header("cookie") String cookie, @Query("offset") int offset);

    @GET("/audio")
    Call<String> playList(@Header("cookie") String cookie, @Query("act") String act);

    /**
     * This path has no leading slash, so it resolves against the base URL's path, and its query
     * part is fixed.
     */
    @GET("audio?section=playlists")
    Call<ResponseBody> playList(@Header("Cookie") String cookie);

    @GET
    Call<GetFriends> getUserFriends(@Url String url);
    @GET
    Call<GetUser> getUser(@Url String url);

    /**
     * Fixed browser-like Accept, Accept-Language and User-Agent headers are sent with this search
     * request.
     */
    @Headers({"accept: text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8",
             "accept-language: ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4",
            "User-Agent: Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1" })
    @GET
    Call<String> getSearchAudio(@Url String url);

    /**
     * Same search request without the fixed headers; the second argument is sent as the cookie
     * header despite its name.
     */
    @GET
    Call<String> getSearchAudio(@Url String url, @Header("cookie") String range);
}
