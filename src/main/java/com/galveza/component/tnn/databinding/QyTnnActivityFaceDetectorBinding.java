/*
 * Binds the face-detector layout's views to typed fields. inflate turns the layout resource into a
 * view tree and passes it to bind. bind looks up the camera preview and the back button by ID and
 * throws if either is missing. The root is kept as a FrameLayout and returned by getRoot for the
 * host to use as its content view.
 */
package com.galveza.component.tnn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import com.galveza.component.tnn.R;
import com.galveza.fontlib.IconTextView;

/**
 * View binding for qy_tnn_activity_face_detector.
 */
public final class QyTnnActivityFaceDetectorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PreviewView circleCameraPreview;

  @NonNull
  public final IconTextView backTv;

  private QyTnnActivityFaceDetectorBinding(@NonNull FrameLayout rootView, @NonNull PreviewView circleCameraPreview, @NonNull IconTextView backTv) {
    this.rootView = rootView;
    this.circleCameraPreview = circleCameraPreview;
    this.backTv = backTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyTnnActivityFaceDetectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyTnnActivityFaceDetectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false still uses parent to build the root's layout params; the attach
    // happens only through the addView below when attachToParent is set.
    View root = inflater.inflate(R.layout.qy_tnn_activity_face_detector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyTnnActivityFaceDetectorBinding bind(@NonNull View rootView) {
    PreviewView circleCameraPreview = rootView.findViewById(R.id.circle_camera_preview);
    if (circleCameraPreview == null) {
      // A missing view fails here, naming its resource, rather than leaving a null field to fail
      // later.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.circle_camera_preview));
    }
    IconTextView backTv = rootView.findViewById(R.id.back_tv);
    if (backTv == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.back_tv));
    }
    // The cast requires the layout's top element to be a FrameLayout; any other root type throws
    // ClassCastException here.
    return new QyTnnActivityFaceDetectorBinding((FrameLayout) rootView, circleCameraPreview, backTv);
  }
}
