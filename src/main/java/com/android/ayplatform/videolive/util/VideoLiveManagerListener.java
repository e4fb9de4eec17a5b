package com.android.ayplatform.videolive.util;

import android.os.Bundle;

import com.android.ayplatform.videolive.im.bean.AudienceInfo;

import java.util.ArrayList;

/**
 * What the live session reports to the live screen: room (TRTC) events, IM channel events and
 * when to show or hide the waiting indicator.
 */
public interface VideoLiveManagerListener {

    /** The anchor left, so the live is over. */
    void onRoomDestroy();

    void showLoadingDialog();

    void dismissLoadingDialog();

    /** Entering finished: a negative time is the error code of a failed entry, else the ms it took. */
    void onEnterRoom(long time);

    void onExitRoom(int reason);

    void onError(int errorCode, String errorInfo, Bundle extraInfo);

    /** The room's IM channel is joined. */
    void onIMInit();

    /** errorCode 0: the audience list could not be loaded. */
    void onIMError(int errorCode, String errorInfo);

    void onLoadAudienceList(ArrayList<AudienceInfo> audienceList);

    void onAudienceEnter(AudienceInfo audience);

    void onAudienceExit(AudienceInfo audience);

    /** A barrage text arrived; it is already in the session's barrage list. */
    void onRecvIMRoomTextMsg(String senderName, String textMsg);
}
