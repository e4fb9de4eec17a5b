/*
 * View binding for the activity_camera_scan layout, holding its LinearLayout root, the close icon,
 * the CameraScanView and the TabLayout. inflate always inflates detached, optionally adds the root
 * to the parent, then hands it to bind. bind looks up each required view and throws
 * NullPointerException naming the first one it cannot find.
 */
package com.galveza.qy_qrcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.galveza.fontlib.IconTextView;
import com.galveza.qy_qrcode.R;
import com.galveza.qy_qrcode.widget.CameraScanView;

public final class ActivityCameraScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconTextView close;

  @NonNull
  public final CameraScanView scannerView;

  @NonNull
  public final TabLayout tbVp;

  private ActivityCameraScanBinding(@NonNull LinearLayout rootView, @NonNull IconTextView close,
      @NonNull CameraScanView scannerView, @NonNull TabLayout tbVp) {
    this.rootView = rootView;
    this.close = close;
    this.scannerView = scannerView;
    this.tbVp = tbVp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, and the root is added manually below. That manual add
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_camera_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraScanBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the view it was
    // seeking. The code after the block turns that id into a resource name.
    missingId: {
      id = R.id.close;
      IconTextView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.scanner_view;
      CameraScanView scannerView = rootView.findViewById(id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.tb_vp;
      TabLayout tbVp = rootView.findViewById(id);
      if (tbVp == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a root of any other type fails this cast with
      // ClassCastException.
      return new ActivityCameraScanBinding((LinearLayout) rootView, close, scannerView, tbVp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
