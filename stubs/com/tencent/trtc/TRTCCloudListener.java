// Stand-in for Tencent TRTC's TRTCCloudListener (LiteAVSDK_TRTC; see TRTCCloud): the room events the app listens
// to, each doing nothing unless overridden.
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {

    /** result: a negative code when the room was not entered. */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionRecovery() {
    }
}
