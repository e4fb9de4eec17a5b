package com.android.ayplatform.videolive.state;

import com.android.ayplatform.videolive.view.LiveVideoLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * State of the one live room this process is in, shared by the live screen, the session and the
 * float window service, so it outlives the live screen while the float window shows. Roles are
 * the TRTC roles: 20 anchor, 21 audience; liveType 0 is an app-center live, 1 a live started from
 * a chat group.
 */
public class LiveRoomState {
    public static int liveType = 1;
    public static int role = 21;
    /** TRTC app scene of the room (1: live). */
    public static int liveMode = 1;
    public static int roomId = 0;
    public static int episodeId = 0;
    public static int sdkAppId = 0;
    public static String userSig = "";
    public static String entId = "";
    public static String userId = "";
    public static String userName = "";
    /** Never null: SwitchVideoLiveService compares it with the requested anchor. */
    public static String anchorId = "";
    public static String anchorName = "";
    public static String anchorAvatar = "";
    /** Chat group the anchor invites when the live was started from a group (liveType 1). */
    public static String chatGroupId = "";
    public static String liveTitle = "";

    public static boolean audioEnabled = true;
    public static boolean videoEnabled = true;
    public static boolean frontCamera = true;
    public static int beautyLevel = 0;

    /** True once TRTC reported the room entered; the room then has to be left when the live ends. */
    public static boolean inRoom = false;
    /** Nonzero once the anchor has left the room, so an audience member returning sees the end. */
    public static int roomDestroyed = 0;

    /** Saved toggle tags of the barrage panel and the audience list (see VideoLiveActivity). */
    public static String barrageState = "close";
    public static String audienceListState = "close";

    public static boolean isShowFloatWindow = false;
    /** The session's video layout, kept while the float window plays the live. */
    public static LiveVideoLayout videoLayout;
    /** The view the anchor's picture is rendered into. */
    public static TXCloudVideoView livePlayer;
    /** The float window's video view, which holds the picture while the float window shows. */
    public static TXCloudVideoView floatWindow;

    /**
     * Back to the values before any room: called when a live session ends.
     */
    public static void reset() {
        roomId = 0;
        episodeId = 0;
        userSig = "";
        anchorId = "";
        anchorName = "";
        anchorAvatar = "";
        chatGroupId = "";
        liveTitle = "";
        inRoom = false;
        roomDestroyed = 0;
        barrageState = "close";
        audienceListState = "close";
        isShowFloatWindow = false;
        videoLayout = null;
        livePlayer = null;
        floatWindow = null;
    }
}
