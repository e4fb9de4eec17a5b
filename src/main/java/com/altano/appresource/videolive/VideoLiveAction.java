/*
 * Broadcast action strings for the live-video feature. They cover status changes, starting,
 * switching and closing a live, the service close callback, floating-window setup and app-center
 * status.
 */
package com.altano.appresource.videolive;

public class VideoLiveAction {
    /**
     * 直播状态变更广播
     */
    public static final String VIDEO_LIVE_ACTION_LIVE_STATUS = "com.galveza.broadcast.videolive.status";
    /**
     * 开启直播广播
     */
    public static final String VIDEO_LIVE_ACTION_LIVE = "com.galveza.broadcast.videolive.live";
    /**
     * 切换直播广播
     */
    public static final String VIDEO_LIVE_ACTION_SWITCH_LIVE = "com.galveza.service.videolive.switchLive";
    /**
     * 关闭直播广播
     */
    public static final String VIDEO_LIVE_ACTION_LIVE_CLOSE = "com.galveza.broadcast.videolive.close";

    /**
     * 关闭直播回调广播
     */
    public static final String VIDEO_LIVE_ACTION_SERVICE_CLOSE = "com.galveza.service.videolive.close";

    /**
     * 初始化悬浮窗
     */
    public static final String VIDEO_LIVE_ACTION_SERVICE_INIT_FW = "com.galveza.service.videolive.initFW";

    /**
     *应用中心状态变更广播
     */
    public static final String VIDEO_LIVE_ACTION_APP_STATUS = "com.galveza.broadcast.app.status";
}
