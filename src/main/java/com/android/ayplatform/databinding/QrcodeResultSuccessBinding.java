/*
 * Binds the success screen of a QR-code result: a LinearLayout root with a prompt text and submit
 * and cancel text views. Inflate inflates activity_qrcode_result_success and hands the root to
 * bind. Bind looks up the three views and builds the binding only when all of them exist;
 * otherwise it throws NullPointerException naming the first missing id.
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
 * View binding for activity_qrcode_result_success.
 */
public final class QrcodeResultSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView promptText;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView cancelButton;

  private QrcodeResultSuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView promptText, @NonNull TextView submitButton, @NonNull TextView cancelButton) {
    this.rootView = rootView;
    this.promptText = promptText;
    this.submitButton = submitButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrcodeResultSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrcodeResultSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_qrcode_result_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrcodeResultSuccessBinding bind(@NonNull View rootView) {
    // The prompt field is read from the view with id mobile_online_login. Because the field name
    // and the id differ, a layout change must keep this id.
    TextView promptText = rootView.findViewById(R.id.mobile_online_login);
    if (promptText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.mobile_online_login));
    }
    TextView submitButton = rootView.findViewById(R.id.activity_qrcode_result_submit);
    if (submitButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.activity_qrcode_result_submit));
    }
    // This uses the same cancel id as the failure layout. Each binding searches only inside its
    // own root, so the two never mix.
    TextView cancelButton = rootView.findViewById(R.id.activity_qrcode_result_cancel);
    if (cancelButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.activity_qrcode_result_cancel));
    }
    // The root must be a LinearLayout, or the cast throws.
    return new QrcodeResultSuccessBinding((LinearLayout) rootView, promptText, submitButton, cancelButton);
  }
}
