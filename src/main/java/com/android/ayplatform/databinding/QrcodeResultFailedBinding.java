/*
 * Binds the screen shown when a QR-code result fails: a LinearLayout root with a retry text view
 * and a cancel text view. Both inflate overloads end in bind. Bind finds the two views by id,
 * throws if either is absent, and stores them with the root in final fields.
 */
package com.android.ayplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.android.ayplatform.R;

/**
 * View binding for activity_qrcode_result_failed.
 */
public final class QrcodeResultFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView retryButton;

  @NonNull
  public final TextView cancelButton;

  private QrcodeResultFailedBinding(@NonNull LinearLayout rootView, @NonNull TextView retryButton, @NonNull TextView cancelButton) {
    this.rootView = rootView;
    this.retryButton = retryButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrcodeResultFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrcodeResultFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout params. When attachToParent
    // is true the parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_qrcode_result_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrcodeResultFailedBinding bind(@NonNull View rootView) {
    // The views are looked up retry first, then cancel, so when both are missing the exception
    // names the retry id.
    TextView retryButton = rootView.findViewById(R.id.activity_qrcode_result_retry);
    if (retryButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.activity_qrcode_result_retry));
    }
    TextView cancelButton = rootView.findViewById(R.id.activity_qrcode_result_cancel);
    if (cancelButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.activity_qrcode_result_cancel));
    }
    return new QrcodeResultFailedBinding((LinearLayout) rootView, retryButton, cancelButton);
  }
}
