/*
 * Wraps the shared TRTCCloud instance for one live session, taking every room parameter from the
 * static fields of LiveRoomState. The constructor registers the listener. enterRoom, for an
 * anchor, sets the beauty level and starts camera preview and microphone before joining. exitRoom
 * stops local capture and remote views and then leaves the room. destroy removes the listener,
 * releases the shared instance and nulls trtcCloud, so it must be the last call on this object.
 */
package com.android.ayplatform.videolive.util;

import android.content.Context;

import com.android.ayplatform.videolive.state.LiveRoomState;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * The live's TRTC room: enters with the parameters in LiveRoomState, publishes the anchor's camera
 * and microphone, and shows remote pictures.
 */
public class LiveTrtcManager {

    /**
     * The process-wide shared instance from sharedInstance; null once destroy has run.
     */
    private TRTCCloud trtcCloud;
    /**
     * Kept so destroy removes the same listener object that the constructor added.
     */
    private TRTCCloudListener listener;

    public LiveTrtcManager(Context context, TRTCCloudListener listener) {
        this.trtcCloud = TRTCCloud.sharedInstance(context);
        this.listener = listener;
        trtcCloud.addListener(listener);
    }

    /**
     * The anchor's local picture goes into localView before entering.
     */
    public void enterRoom(TXCloudVideoView localView) {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = LiveRoomState.sdkAppId;
        params.userId = LiveRoomState.userId;
        params.userSig = LiveRoomState.userSig;
        params.roomId = LiveRoomState.roomId;
        params.role = LiveRoomState.role;
        // Only an anchor captures; an audience member enters with no local preview or audio.
        if (LiveRoomState.role == TRTCCloudDef.TRTCRoleAnchor) {
            trtcCloud.getBeautyManager().setBeautyLevel(LiveRoomState.beautyLevel);
            if (LiveRoomState.videoEnabled && localView != null) {
                // The preview starts only when video is on and a view was given, so a null
                // localView still lets the anchor enter with sound alone.
                trtcCloud.startLocalPreview(LiveRoomState.frontCamera, localView);
            }
            if (LiveRoomState.audioEnabled) {
                trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
            }
        }
        trtcCloud.enterRoom(params, LiveRoomState.liveMode);
    }

    public void exitRoom() {
        // Stopping local capture is done for every role; for an audience member nothing was
        // started.
        trtcCloud.stopLocalPreview();
        trtcCloud.stopLocalAudio();
        trtcCloud.stopAllRemoteView();
        trtcCloud.exitRoom();
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        trtcCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view);
    }

    public void stopRemoteView(String userId) {
        trtcCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /**
     * Switches the anchor between the front and the back camera.
     */
    public void switchCamera() {
        // The flag is flipped first so LiveRoomState always holds the camera now in use;
        // switchCamera then gets the new value, true meaning front.
        LiveRoomState.frontCamera = !LiveRoomState.frontCamera;
        trtcCloud.getDeviceManager().switchCamera(LiveRoomState.frontCamera);
    }

    /**
     * Releases the shared TRTC instance.
     */
    public void destroy() {
        trtcCloud.removeListener(listener);
        TRTCCloud.destroySharedInstance();
        trtcCloud = null;
    }
}
