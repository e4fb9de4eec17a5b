/*
 * Binds the qy_iot_wulian_rtsp_player layout: a RelativeLayout root that holds a
 * StandardGSYVideoPlayer, a back view and a title TextView. Both inflate overloads create the tree
 * and hand its root to bind. bind resolves video_player, back and title in that order and throws a
 * NullPointerException naming the first id that is missing. The constructor only stores the
 * results, so every public field is non-null once bind returns.
 */
package com.galveza.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galveza.iot.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * View binding for qy_iot_wulian_rtsp_player.
 */
public final class QyIotWulianRtspPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final StandardGSYVideoPlayer videoPlayer;

  /**
   * Typed as a plain View, so any view type under the back id binds here; only click handling or
   * visibility can be used without a cast.
   */
  @NonNull
  public final View back;

  @NonNull
  public final TextView title;

  private QyIotWulianRtspPlayerBinding(@NonNull RelativeLayout rootView, @NonNull StandardGSYVideoPlayer videoPlayer, @NonNull View back, @NonNull TextView title) {
    this.rootView = rootView;
    this.videoPlayer = videoPlayer;
    this.back = back;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyIotWulianRtspPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyIotWulianRtspPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout params; when attachToParent
    // is set, the root is added to the parent afterwards.
    View root = inflater.inflate(R.layout.qy_iot_wulian_rtsp_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyIotWulianRtspPlayerBinding bind(@NonNull View rootView) {
    // The player is looked up first, so when several ids are missing, video_player is the one
    // named in the exception.
    StandardGSYVideoPlayer videoPlayer = rootView.findViewById(R.id.video_player);
    if (videoPlayer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.video_player));
    }
    View back = rootView.findViewById(R.id.back);
    if (back == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.back));
    }
    TextView title = rootView.findViewById(R.id.title);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title));
    }
    // The cast assumes the layout root is a RelativeLayout; any other root type fails here with
    // ClassCastException.
    return new QyIotWulianRtspPlayerBinding((RelativeLayout) rootView, videoPlayer, back, title);
  }
}
