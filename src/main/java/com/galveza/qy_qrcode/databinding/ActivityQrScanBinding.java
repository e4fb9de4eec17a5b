/*
 * View binding for the activity_qr_scan layout that holds its root FrameLayout and the back,
 * head_left, scanner_view and title views. Both inflate overloads end in bind, which looks each
 * view up under the root and throws if one is not found.
 */
package com.galveza.qy_qrcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.view.AYZXingView;
import com.galveza.qy_qrcode.R;

public final class ActivityQrScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout headLeft;

  @NonNull
  public final AYZXingView scannerView;

  @NonNull
  public final TextView title;

  private ActivityQrScanBinding(@NonNull FrameLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayout headLeft, @NonNull AYZXingView scannerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.headLeft = headLeft;
    this.scannerView = scannerView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and then adds the view itself, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_qr_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrScanBinding bind(@NonNull View rootView) {
    // id keeps the last ID looked up, so after a break it names the view that was not found.
    int id;
    // A break leaves this labelled block, skips the return and reaches the throw below.
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.head_left;
      LinearLayout headLeft = rootView.findViewById(id);
      if (headLeft == null) {
        break missingId;
      }

      id = R.id.scanner_view;
      AYZXingView scannerView = rootView.findViewById(id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a root of another type fails with
      // ClassCastException.
      return new ActivityQrScanBinding((FrameLayout) rootView, back, headLeft, scannerView, title);
    }
    // Turns the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
