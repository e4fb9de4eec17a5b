/*
 * Ties one live session together as a process-wide singleton built on the application context.
 * enterRoom enters the TRTC room through a lazily created LiveTrtcManager; once TRTC reports
 * success, the room's IM channel is joined. IM events feed the barrage and audience adapters and
 * are then passed on to the screen's listener. The video layout, adapters and layout managers live
 * here rather than in a screen, so a new live screen can pick them up again. endSession or
 * destroyInstance tears everything down and resets LiveRoomState.
 */
package com.android.ayplatform.videolive.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.appresource.entity.User;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.android.ayplatform.videolive.adapter.AudienceAdapter;
import com.android.ayplatform.videolive.adapter.BarrageAdapter;
import com.android.ayplatform.videolive.api.LiveApi;
import com.android.ayplatform.videolive.im.IMLiveRoomListener;
import com.android.ayplatform.videolive.im.IMMessageMgr;
import com.android.ayplatform.videolive.im.bean.AudienceInfo;
import com.android.ayplatform.videolive.im.bean.Barrage;
import com.android.ayplatform.videolive.state.LiveRoomState;
import com.android.ayplatform.videolive.view.LiveVideoLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;

/**
 * The one live session of the process: the TRTC room, the room's IM channel, and the video layout,
 * barrage and audience lists the live screen shows. It outlives the live screen while the float
 * window plays the live, and is dropped when the live ends.
 */
public class LiveSessionUtil implements IMLiveRoomListener {

    private static LiveSessionUtil instance;

    private final Context context;
    private final LiveVideoLayout videoLayout;
    private final IMMessageMgr imManager = new IMMessageMgr();
    private final BarrageAdapter barrageAdapter;
    private final LinearLayoutManager barrageLayoutManager;
    private final AudienceAdapter audienceAdapter;
    private final LinearLayoutManager audienceLayoutManager;
    private LiveTrtcManager trtcManager;
    /**
     * The live screen's callback target; every use checks for null, since it is cleared when the
     * session is dropped and may be unset while no screen listens.
     */
    private VideoLiveManagerListener listener;

    private LiveSessionUtil(Context context) {
        this.context = context;
        videoLayout = new LiveVideoLayout(context);
        barrageAdapter = new BarrageAdapter(context);
        barrageLayoutManager = new LinearLayoutManager(context);
        audienceAdapter = new AudienceAdapter(context);
        audienceLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        imManager.setIMLiveRoomListener(this);
    }

    public static synchronized LiveSessionUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the session, which lives as long as the live,
            // does not keep a screen alive.
            instance = new LiveSessionUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Drops the session and everything it holds, without telling the server; the room state goes
     * back to its starting values.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.imManager.quitGroup();
            if (instance.trtcManager != null) {
                instance.trtcManager.destroy();
            }
            instance.videoLayout.recycleAll();
            instance.listener = null;
            instance = null;
        }
        // State is reset even when there was no session, so any call leaves LiveRoomState at its
        // starting values.
        LiveRoomState.reset();
    }

    /**
     * Ends the live for this user: an anchor's live is ended on the server, the room and its IM
     * channel are left, and the session is dropped.
     */
    public static void endSession() {
        LiveSessionUtil session = instance;
        // Only a session that actually entered the room has anything to leave; otherwise it is
        // just dropped.
        if (session != null && LiveRoomState.inRoom) {
            if (LiveRoomState.role == TRTCCloudDef.TRTCRoleAnchor && LiveRoomState.episodeId > 0) {
                // Only an anchor with a started live ends it on the server; the reply is not
                // waited for, as the session is destroyed right after.
                LiveApi.endLive(LiveRoomState.entId, LiveRoomState.episodeId, new AyResponseCallback<String>());
            }
            session.exitRoom();
        }
        destroyInstance();
    }

    public void setListener(VideoLiveManagerListener listener) {
        this.listener = listener;
    }

    public LiveVideoLayout getVideoLayout() {
        return videoLayout;
    }

    public LiveTrtcManager getTrtcManager() {
        if (trtcManager == null) {
            // Created on first use with this session's listener, so every TRTC event comes to
            // trtcListener below.
            trtcManager = new LiveTrtcManager(context, trtcListener);
        }
        return trtcManager;
    }

    public IMMessageMgr getIMManager() {
        return imManager;
    }

    public BarrageAdapter getBarrageAdapter() {
        return barrageAdapter;
    }

    public LinearLayoutManager getBarrageLayoutManager() {
        return barrageLayoutManager;
    }

    public AudienceAdapter getAudienceAdapter() {
        return audienceAdapter;
    }

    public LinearLayoutManager getAudienceLayoutManager() {
        return audienceLayoutManager;
    }

    /**
     * Enters the TRTC room described by LiveRoomState; the anchor's camera picture is shown under
     * the anchor's id. The result comes as onEnterRoom.
     */
    public void enterRoom() {
        TXCloudVideoView localView = null;
        // Only the anchor shows a local camera picture; an audience member enters with no local
        // view and gets the anchor's picture later in onUserVideoAvailable.
        if (LiveRoomState.role == TRTCCloudDef.TRTCRoleAnchor) {
            localView = videoLayout.allocVideoView(LiveRoomState.anchorId, 0);
            LiveRoomState.livePlayer = localView;
        }
        getTrtcManager().enterRoom(localView);
    }

    /**
     * Leaves the TRTC room and the room's IM channel.
     */
    public void exitRoom() {
        imManager.quitGroup();
        if (trtcManager != null) {
            trtcManager.exitRoom();
        }
        LiveRoomState.inRoom = false;
    }

    private void joinIMChannel() {
        User user = AppConfig.get("CacheKey_USER");
        // The avatar comes from the cached user, with an empty string when none is cached.
        AudienceInfo me = new AudienceInfo(LiveRoomState.userId, LiveRoomState.userName, user == null ? "" : user.getAvatar());
        // The IM group id is the TRTC room id as text, and every role except the anchor joins as
        // audience.
        imManager.joinGroup(String.valueOf(LiveRoomState.roomId), me, LiveRoomState.role != TRTCCloudDef.TRTCRoleAnchor,
                new IMLiveRoomListener.JoinGroupCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Without the channel the live goes on without barrage or audience list.
                        if (listener != null) listener.onIMError(0, errorMsg);
                    }

                    @Override
                    public void onSuccess() {
                        // The list comes from the IM manager, with an audience member's own entry
                        // first; later changes arrive one at a time through onAudienceEnter and
                        // onAudienceExit.
                        ArrayList<AudienceInfo> audiences = imManager.getAudienceList();
                        audienceAdapter.setAudiences(audiences);
                        if (listener != null) {
                            listener.onIMInit();
                            listener.onLoadAudienceList(audiences);
                        }
                    }
                });
    }

    private final TRTCCloudListener trtcListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            // TRTC reports a negative result on failure; inRoom is set before the listener is
            // called so the listener already sees the room as entered, and the IM channel is
            // joined only after a successful entry.
            if (result >= 0) {
                LiveRoomState.inRoom = true;
            }
            if (listener != null) listener.onEnterRoom(result);
            if (result >= 0) {
                joinIMChannel();
            }
        }

        @Override
        public void onExitRoom(int reason) {
            if (listener != null) listener.onExitRoom(reason);
        }

        @Override
        public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
            if (listener != null) listener.onError(errorCode, errorMsg, extraInfo);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            // Only the anchor's video is shown; video from any other user in the room is ignored.
            if (!TextUtils.equals(userId, LiveRoomState.anchorId)) {
                return;
            }
            if (available) {
                // The view is requested under the anchor's id and recorded in LiveRoomState, so
                // the float window can take over the picture.
                TXCloudVideoView view = videoLayout.allocVideoView(userId, 0);
                getTrtcManager().startRemoteView(userId, view);
                LiveRoomState.livePlayer = view;
            } else {
                getTrtcManager().stopRemoteView(userId);
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // The anchor leaving ends the live for the audience.
            if (LiveRoomState.role != TRTCCloudDef.TRTCRoleAnchor && TextUtils.equals(userId, LiveRoomState.anchorId)) {
                LiveRoomState.roomDestroyed = 1;
                if (listener != null) listener.onRoomDestroy();
            }
        }

        @Override
        public void onConnectionLost() {
            // A lost TRTC connection shows a loading dialog until TRTC reports the connection
            // recovered.
            if (listener != null) listener.showLoadingDialog();
        }

        @Override
        public void onConnectionRecovery() {
            if (listener != null) listener.dismissLoadingDialog();
        }
    };

    @Override
    public void onRecvRoomTextMsg(String senderId, String senderName, String text) {
        // Each barrage is added to the session's adapter before the listener is told, so the list
        // grows even while no screen is listening.
        barrageAdapter.addBarrage(new Barrage(senderName, text));
        if (listener != null) listener.onRecvIMRoomTextMsg(senderName, text);
    }

    @Override
    public void onAudienceEnter(AudienceInfo audience) {
        // The adapter mirrors the IM manager's map, which has already filtered out duplicate
        // enters and exits of unknown members.
        audienceAdapter.addAudience(audience);
        if (listener != null) listener.onAudienceEnter(audience);
    }

    @Override
    public void onAudienceExit(AudienceInfo audience) {
        audienceAdapter.removeAudience(audience);
        if (listener != null) listener.onAudienceExit(audience);
    }
}
