/*
 * Declares the Retrofit endpoints for the message center: global server lookup, counts, system
 * message lists and info, subscription, and updating or deleting message lists. Each call returns
 * an Observable of the raw body String. Some paths begin with space-{entId}. Others resolve
 * against the base URL alone and pass entId, if at all, as a form field. Both kinds depend on the
 * base URL of whichever Retrofit instance creates this interface.
 */
package com.galveza.messagecenter.api;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface MessageApi {

    // 全局服务器地址
    @GET("napi/global/server")
    Observable<String> fetchGlobalServer();

    /**
     * Requests counts for the space named by entId and passes the body back unparsed.
     */
    @GET("space-{entId}/api2/message/count")
    Observable<String> fetchMessageCount(@retrofit2.http.Path("entId") String entId);

    /**
     * page and limit are sent as plain integer query values. ts is sent under the bracketed query
     * name condition[created_time], as written.
     */
    @GET("space-{entId}/api2/message/systemlists")
    Observable<String> fetchSystemMessages(
            @retrofit2.http.Path("entId") String entId,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("condition[created_time]") String ts
    );

    /**
     * The Java parameter userId travels under the query name imuserId, so renaming the parameter
     * does not change the request.
     */
    @GET("space-{entId}/api2/chatuser/infobyimid")
    Observable<String> fetchChatUserInfo(
            @retrofit2.http.Path("entId") String entId,
            @Query("imuserId") String userId
    );

    /**
     * sysId picks the system. typeId goes out under the literal query key condition[0].
     */
    @GET("space-{entId}/api2/message/systeminfo")
    Observable<String> fetchSystemInfo(
            @retrofit2.http.Path("entId") String entId,
            @Query("sysId") String sysId,
            @Query("condition[0]") String typeId
    );

    /**
     * Form-encoded POST with no space-{entId} prefix, so entId rides in the body next to appId,
     * sysId and action. Retrofit leaves out any field whose value is null.
     */
    @FormUrlEncoded
    @POST("api2/message/subscribe")
    Observable<String> subscribeApp(
            @Field("appId") String appId,
            @Field("sysId") String sysId,
            @Field("action") String action,
            @Field("entId") String entId
    );

    //获取一条消息列表详情
    @GET("api2/message/lists")
    Observable<String> fetchMessageLists(
            @Query("from") String from,
            @Query("systemId") String systemId,
            @Query("limit") String limit,
            @Query("start") String start,
            @Query("conditions") String conditions
    );

    /**
     * Retrofit applies the declared Content-Type to the caller's RequestBody and overrides the
     * body's own media type. The body bytes must therefore already be JSON.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("space-{entId}/api2/message/systeminfo/sys")
    Observable<String> updateSystemInfo(
            @retrofit2.http.Path("entId") String entId,
            @retrofit2.http.Body RequestBody body
    );

    //删除一条或多条消息列表
    @HTTP(hasBody = true, method = "DELETE", path = "api2/message/lists")
    Observable<String> deleteMessageLists(
            @retrofit2.http.Body RequestBody body
    );

    //清空一条系统消息的消息列表
    @retrofit2.http.DELETE("space-{entId}/api2/message/lists")
    Observable<String> deleteMessages(
            @retrofit2.http.Path("entId") String entId,
            @Query("from") String from,
            @Query("systemId") String systemId
    );

    // 更新一个应用的提示方式
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("space-{entId}/api2/message/systeminfo/appNoticeType")
    Observable<String> updateAppNoticeType(
            @retrofit2.http.Path("entId") String entId,
            @retrofit2.http.Body RequestBody body
    );

    /**
     * Unlike the JSON posts around it, this PUT declares no headers. The request carries whatever
     * media type the caller gave the RequestBody.
     */
    @PUT("api2/message/lists")
    Observable<String> updateMessageLists(
            @retrofit2.http.Body RequestBody body
    );

    /**
     * Uses the same JSON header and body handling as updateSystemInfo and updateAppNoticeType, but
     * posts to the noticeType path.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("space-{entId}/api2/message/systeminfo/noticeType")
    Observable<String> updateNoticeType(
            @retrofit2.http.Path("entId") String entId,
            @retrofit2.http.Body RequestBody body
    );

}
