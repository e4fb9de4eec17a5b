// Stand-in for Tencent TRTC's TXDeviceManager (LiteAVSDK_TRTC; see com.tencent.trtc.TRTCCloud): no camera is
// open, so there is none to switch.
package com.tencent.liteav.device;

public class TXDeviceManager {

    public void switchCamera(boolean frontCamera) {
    }
}
