/*
 * Keeps one full-size TXCloudVideoView per user and stream type, stacked as children of this
 * FrameLayout. allocVideoView creates and adds a view on first use and returns the same view
 * afterwards, recycleVideoView drops one and recycleAll drops all. The map and the child views are
 * changed together so they stay in step.
 */
package com.android.ayplatform.videolive.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-size layout of the live's video views, one per user and stream type (0: main stream).
 */
public class LiveVideoLayout extends FrameLayout {

    private final Map<String, TXCloudVideoView> videoViews = new HashMap<>();

    public LiveVideoLayout(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static String key(String userId, int streamType) {
        // Builds the map key from the user and stream, e.g. "u1" with stream 0 gives "u1_0".
        return userId + "_" + streamType;
    }

    public TXCloudVideoView findVideoView(String userId, int streamType) {
        return videoViews.get(key(userId, streamType));
    }

    /**
     * The user's video view, added to this layout when it did not exist yet.
     */
    public TXCloudVideoView allocVideoView(String userId, int streamType) {
        TXCloudVideoView view = findVideoView(userId, streamType);
        if (view == null) {
            view = new TXCloudVideoView(getContext());
            view.setUserId(userId);
            // Each view fills the layout, so a view added later is drawn over the earlier ones.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            videoViews.put(key(userId, streamType), view);
        }
        return view;
    }

    public void recycleVideoView(String userId, int streamType) {
        // An unknown key removes nothing and leaves the children as they are.
        TXCloudVideoView view = videoViews.remove(key(userId, streamType));
        if (view != null) {
            removeView(view);
        }
    }

    public void recycleAll() {
        videoViews.clear();
        removeAllViews();
    }
}
