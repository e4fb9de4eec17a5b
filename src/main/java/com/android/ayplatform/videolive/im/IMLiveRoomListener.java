package com.android.ayplatform.videolive.im;

import com.android.ayplatform.videolive.im.bean.AudienceInfo;

/**
 * What the live room's IM channel reports to the live session.
 */
public interface IMLiveRoomListener {

    /** A barrage text from another member of the room. */
    void onRecvRoomTextMsg(String senderId, String senderName, String text);

    /** A member announced joining the room. */
    void onAudienceEnter(AudienceInfo audience);

    /** A member announced leaving the room. */
    void onAudienceExit(AudienceInfo audience);

    interface JoinGroupCallback {
        void onError(int errorCode, String errorMsg);

        void onSuccess();
    }

    interface SendRoomTextMsgCallback {
        void onError(int errorCode, String errorMsg);

        void onSuccess();
    }
}
