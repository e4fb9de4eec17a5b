package com.galveza.component_chat.api;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Notice (message centre) endpoints of the chat screens: the notice lists are changed through
 * api2/message/lists (JSON bodies naming the notices), the saved filters of the service-notice
 * list live under api2/message/filter, and subscriptions under api2/message/subscribe.
 */
public interface NoticeApi {

    /** Deletes notices; body {"ids":[...]} (or {"from","systemId"} for all of a system). */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @HTTP(method = "DELETE", path = "api2/message/lists", hasBody = true)
    Observable<String> deleteNotices(@Body RequestBody body);

    /** Same as deleteNotices, for one notice. */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @HTTP(method = "DELETE", path = "api2/message/lists", hasBody = true)
    Observable<String> deleteNotice(@Body RequestBody body);

    /** Marks notices read; body {"ids":[...],"status":1}. */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("api2/message/lists")
    Observable<String> markNoticesRead(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("api2/message/lists")
    Observable<String> readNotices(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("api2/message/lists")
    Observable<String> readNotice(@Body RequestBody body);

    /** The saved filters of the notices of from (e.g. "serviceRemind"). */
    @GET("space-{entId}/api2/message/filter")
    Observable<String> getNoticeFilters(@Path("entId") String entId, @Query("from") String from);

    /** The notice types and enterprises a filter of from can keep. */
    @GET("space-{entId}/api2/message/filter/options")
    Observable<String> getNoticeFilterOptions(@Path("entId") String entId, @Query("from") String from);

    /** Saves a new filter; body: the ServiceNoticeFilterTag as JSON. */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("space-{entId}/api2/message/filter")
    Observable<String> addNoticeFilter(@Path("entId") String entId, @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("space-{entId}/api2/message/filter")
    Observable<String> updateNoticeFilter(@Path("entId") String entId, @Body RequestBody body);

    @DELETE("space-{entId}/api2/message/filter")
    Observable<String> deleteNoticeFilter(@Path("entId") String entId, @Query("id") String id);

    /** The reminder settings of a system (sysId); type picks a part, e.g. "noticeType" or "appConfig" ("" for all). */
    @GET("space-{entId}/api2/message/systeminfo")
    Observable<String> getSystemInfo(@Path("entId") String entId, @Query("sysId") String sysId,
                                     @Query("condition[0]") String type);

    /** Switches the messages of an app (appId) or a whole system (sysId); action "subscribe" or "unsubscribe". */
    @retrofit2.http.FormUrlEncoded
    @POST("api2/message/subscribe")
    Observable<String> subscribe(@retrofit2.http.Field("appId") String appId, @retrofit2.http.Field("sysId") String sysId,
                                 @retrofit2.http.Field("action") String action, @retrofit2.http.Field("entId") String entId);

    /** Sets the reminder types of a system the user does not want; body {"sysId","blackNoticeType":[ids]}. */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("space-{entId}/api2/message/systeminfo/noticeType")
    Observable<String> updateNoticeType(@Path("entId") String entId, @Body RequestBody body);

    /** Sets the reminder types of one app of a system the user does not want; body {"sysId","appId","blackNoticeType":[ids]}. */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("space-{entId}/api2/message/systeminfo/appNoticeType")
    Observable<String> updateAppNoticeType(@Path("entId") String entId, @Body RequestBody body);

    /** The enterprises whose subscriptions the user can manage. */
    @GET("api2/message/subscribe/ents")
    Observable<String> getSubscribeEnts();

    /** The platforms and apps of an enterprise, those whose name contains search ("" for all). */
    @GET("space-{entId}/api2/message/subscribe/apps")
    Observable<String> getSubscribeApps(@Path("entId") String entId, @Query("search") String search);
}
