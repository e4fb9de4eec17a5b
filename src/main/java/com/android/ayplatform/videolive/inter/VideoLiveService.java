package com.android.ayplatform.videolive.inter;

import f.b.c_2;
import f.b.e_2;
import f.b.f_2;
import f.b.o;
import f.b.p;
import f.b.s;
import f.b.t;

import io.a.r;

/**
 * Start and end call the same status path and differ only in the annotation on it and in sending
 * roomId versus episodeId. entId fills the {entId} segment of every path here.
 */
public interface VideoLiveService {

    /**
     * 视频直播开始
     * @param roomId 直播间ID
     */
    @e_2
    @o(a = "space-{entId}/api2/liveshow/status")
    r<String> getGalveZaVideoLiveStart(@s(a = "entId") String entId, @c_2(a = "roomId") int roomId);

    /**
     * 视频直播结束
     * @param episodeId 直播场次ID
     */
    @e_2
    @p(a = "space-{entId}/api2/liveshow/status")
    r<String> getGalveZaVideoLiveEnd(@s(a = "entId") String entId, @c_2(a = "episodeId") int episodeId);

    /**
     * 视频直播主播检票初始化
     * @param appId 应用ID
     */
    @f_2(a = "space-{entId}/api2/liveshow/usersign/presenter")
    r<String> getGalveZaVideoLiveAnchorInit(@s(a = "entId") String entId, @t(a = "appId") int appId);

    /**
     * 视频直播受邀嘉宾\观众检票初始化
     * @param appId 应用ID
     * @param roomId 直播间ID
     */
    @f_2(a = "space-{entId}/api2/liveshow/usersign/audience")
    r<String> getGalveZaVideoLiveAudienceInit(@s(a = "entId") String entId, @t(a = "appId") int appId, @t(a = "roomId") int roomId);

    /**
     * 视频直播受邀嘉宾\观众参与
     * @param action 操作类型
     * @param episodeId 直播场次ID
     */
    @e_2
    @o(a = "space-{entId}/api2/liveshow/attend")
    r<String> getGalveZaVideoLiveAttend(@s(a = "entId") String entId, @c_2(a = "action") int action, @c_2(a = "episodeId") int episodeId);
}
