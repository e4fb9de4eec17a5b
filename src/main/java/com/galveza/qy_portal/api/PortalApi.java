/*
 * Declares the Retrofit endpoints for portal data. Each method maps to one HTTP call and returns
 * an RxJava Observable that emits the raw response body as a String, which callers parse
 * themselves. Every path except makeAllRead starts with a space-{entId} segment filled from the
 * entId argument. The other endpoints pass their inputs as query parameters, while makeAllRead
 * sends a form body. PortalRequests obtains an implementation through RetrofitManager.create and
 * pairs each call with its own parsing lambda.
 */
package com.galveza.qy_portal.api;

import java.util.Map;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Because every method emits String, status checks and mapping to models happen in the lambdas
 * that PortalRequests passes to Rx.req, not in Retrofit converters.
 */
public interface PortalApi {
    /**
     * 获取启用的门户
     * @param entId
     * @param client
     * @return
     */
    @GET("space-{entId}/api2/portal/item/use")
    public Observable<String> useItem(
            @retrofit2.http.Path("entId") String entId,
            @Query("client")String client
    );

    /**
     * 切换到指定版本的portal
     * @param entId
     * @param params
     * @return
     */
    @GET("space-{entId}/api2/portal/portaldata")
    public Observable<String> getPortalData(@retrofit2.http.Path("entId") String entId,
                                     @QueryMap Map<String, String> params);

    /**
     * Unlike the other endpoints, this path has no space-{entId} prefix, so no enterprise id
     * appears in the URL. The caller must build a RequestBody that matches the declared
     * form-urlencoded content type, and the Accept header asks for a JSON reply.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded",
            "Accept: application/json"})
    @PUT("api2/portal/component/makeallread")
    public Observable<String> makeAllRead(@retrofit2.http.Body RequestBody body);

    /**
     * 获取待办应用
     * @param entId
     * @param params
     * @return
     */
    @GET("space-{entId}/api2/portal/component/todo")
    public Observable<String> getTodo(@retrofit2.http.Path("entId") String entId,
                               @QueryMap Map<String, String> params);

    /**
     * 获取快捷入口应用数据
     * @param entId
     * @param id
     * @return
     */
    @GET("space-{entId}/api2/portal/component/access")
    public Observable<String> getAccess(@retrofit2.http.Path("entId") String entId,
                                 @Query("id") String id);

    /**
     * 工作计划
     * @param entId
     * @param params
     * @return
     */
    @GET("space-{entId}/api2/portal/component/work")
    public Observable<String> getWork(@retrofit2.http.Path("entId") String entId,
                               @QueryMap Map<String, String> params);

    /**
     * 获取最新的消息通知数据
     * @param entId
     * @param params
     * @return
     */
    @GET("space-{entId}/api2/portal/component/newmessage")
    public Observable<String> getNewMessage(@retrofit2.http.Path("entId") String entId,
                                     @QueryMap Map<String, String> params);

    /**
     * 切换门户
     * @param entId
     * @param params
     * @return
     */
    @POST("space-{entId}/api2/portal/index/switch")
    public Observable<String> switchPortal(@retrofit2.http.Path("entId") String entId,
                                    @QueryMap Map<String, String> params);

    /**
     * 获取应用组件数据
     * @param entId
     * @param id
     * @return
     */
    @GET("space-{entId}/api2/portal/component/appcontent")
    public Observable<String> getAppContent(@retrofit2.http.Path("entId")String entId,
                                     @Query("id")String id);
}
