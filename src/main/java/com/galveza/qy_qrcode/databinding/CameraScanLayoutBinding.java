/*
 * View binding for the camera_scan_layout layout, holding the two action icons, the ScanLineView
 * and the RelativeLayout root. bind looks up the three child views by id and throws
 * NullPointerException naming the first missing one. toggleLightLayout is not looked up; it is the
 * root itself.
 */
package com.galveza.qy_qrcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.view.ScanLineView;
import com.galveza.fontlib.IconTextView;
import com.galveza.qy_qrcode.R;

public final class CameraScanLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IconTextView actionImage;

  @NonNull
  public final IconTextView actionToggle;

  @NonNull
  public final ScanLineView scanLine;

  /**
   * Same object as the private rootView that getRoot returns.
   */
  @NonNull
  public final RelativeLayout toggleLightLayout;

  /**
   * The parameters are positional, and actionImage and actionToggle share a type. Swapping them in
   * bind would compile and bind the wrong icons.
   */
  private CameraScanLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull IconTextView actionImage, @NonNull IconTextView actionToggle,
      @NonNull ScanLineView scanLine, @NonNull RelativeLayout toggleLightLayout) {
    this.rootView = rootView;
    this.actionImage = actionImage;
    this.actionToggle = actionToggle;
    this.scanLine = scanLine;
    this.toggleLightLayout = toggleLightLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraScanLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraScanLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached manually below, so attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.camera_scan_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraScanLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id holding the missing view's id, which the error message
    // below reports.
    missingId: {
      id = R.id.action_image;
      IconTextView actionImage = rootView.findViewById(id);
      if (actionImage == null) {
        break missingId;
      }

      id = R.id.action_toggle;
      IconTextView actionToggle = rootView.findViewById(id);
      if (actionToggle == null) {
        break missingId;
      }

      id = R.id.scan_line;
      ScanLineView scanLine = rootView.findViewById(id);
      if (scanLine == null) {
        break missingId;
      }

      // Cast without a lookup, so it happens only after all three children are found. A root of
      // another type throws ClassCastException.
      RelativeLayout toggleLightLayout = (RelativeLayout) rootView;

      return new CameraScanLayoutBinding((RelativeLayout) rootView, actionImage, actionToggle,
          scanLine, toggleLightLayout);
    }
    // Reported as the full resource name, for example "package:id/scan_line" when the scan line is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
