/*
 * Declares five Retrofit calls for live shows, all under the per-enterprise path prefix
 * "space-{entId}/api2/liveshow/", each giving the raw response body as an RxJava
 * Observable<String>. Starting and ending a live share the "status" path and differ only by HTTP
 * method: POST with a roomId starts, PUT with an episodeId ends. Form-encoded calls send their
 * ints as form fields, and the two check-in GET calls send them as query parameters.
 */
package com.android.ayplatform.videolive.inter;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface VideoLiveService {

    /**
     * 视频直播开始
     * @param roomId 直播间ID
     */
    @FormUrlEncoded
    @POST(value = "space-{entId}/api2/liveshow/status")
    Observable<String> getGalveZaVideoLiveStart(@Path(value = "entId") String entId, @Field(value = "roomId") int roomId);

    /**
     * 视频直播结束
     * @param episodeId 直播场次ID
     */
    @FormUrlEncoded
    @PUT(value = "space-{entId}/api2/liveshow/status")
    Observable<String> getGalveZaVideoLiveEnd(@Path(value = "entId") String entId, @Field(value = "episodeId") int episodeId);

    /**
     * 视频直播主播检票初始化
     * @param appId 应用ID
     */
    @GET(value = "space-{entId}/api2/liveshow/usersign/presenter")
    Observable<String> getGalveZaVideoLiveAnchorInit(@Path(value = "entId") String entId, @Query(value = "appId") int appId);

    /**
     * 视频直播受邀嘉宾\观众检票初始化
     * @param appId 应用ID
     * @param roomId 直播间ID
     */
    @GET(value = "space-{entId}/api2/liveshow/usersign/audience")
    Observable<String> getGalveZaVideoLiveAudienceInit(@Path(value = "entId") String entId, @Query(value = "appId") int appId, @Query(value = "roomId") int roomId);

    /**
     * 视频直播受邀嘉宾\观众参与
     * @param action 操作类型
     * @param episodeId 直播场次ID
     */
    @FormUrlEncoded
    @POST(value = "space-{entId}/api2/liveshow/attend")
    Observable<String> getGalveZaVideoLiveAttend(@Path(value = "entId") String entId, @Field(value = "action") int action, @Field(value = "episodeId") int episodeId);
}
