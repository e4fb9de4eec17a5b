// Stand-in for Tencent TRTC's TXBeautyManager (LiteAVSDK_TRTC; see com.tencent.trtc.TRTCCloud): no picture is
// captured, so there is nothing to smooth.
package com.tencent.liteav.beauty;

public class TXBeautyManager {

    public void setBeautyLevel(float level) {
    }
}
