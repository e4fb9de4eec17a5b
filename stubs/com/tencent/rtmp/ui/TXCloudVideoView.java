// Stand-in for Tencent TRTC's TXCloudVideoView (LiteAVSDK_TRTC; see com.tencent.trtc.TRTCCloud): a plain frame for
// a video picture. The stand-in TRTC renders none, so it holds only the picture view handed to it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    private TextureView videoView;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserId(String userId) {
    }

    /** The picture view shown here; null when none was handed over. */
    public TextureView getVideoView() {
        return videoView;
    }

    public void addVideoView(TextureView view) {
        removeVideoView();
        videoView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void removeVideoView() {
        if (videoView != null) {
            removeView(videoView);
            videoView = null;
        }
    }
}
