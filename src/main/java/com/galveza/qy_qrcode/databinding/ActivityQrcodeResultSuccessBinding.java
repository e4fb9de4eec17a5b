/*
 * Binds the successful-scan result layout. The root LinearLayout and three text views
 * (mobile_online_login, submit and cancel) are found by id once and kept in final fields. Both
 * inflate overloads go through bind, which builds the object only when every view is present.
 */
package com.galveza.qy_qrcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galveza.qy_qrcode.R;

/**
 * View binding for activity_qrcode_result_success.
 */
public final class ActivityQrcodeResultSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mobileOnlineLogin;

  @NonNull
  public final TextView activityQrcodeResultSubmit;

  @NonNull
  public final TextView activityQrcodeResultCancel;

  private ActivityQrcodeResultSuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView mobileOnlineLogin, @NonNull TextView activityQrcodeResultSubmit, @NonNull TextView activityQrcodeResultCancel) {
    this.rootView = rootView;
    this.mobileOnlineLogin = mobileOnlineLogin;
    this.activityQrcodeResultSubmit = activityQrcodeResultSubmit;
    this.activityQrcodeResultCancel = activityQrcodeResultCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeResultSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached view; the caller must add getRoot() to a window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeResultSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params, with attach set to false, and the explicit
    // addView below does the attaching. A null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_qrcode_result_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeResultSuccessBinding bind(@NonNull View rootView) {
    // Views are checked in field order. The first missing one throws and names its resource, so a
    // single absent id makes the whole binding fail.
    TextView mobileOnlineLogin = rootView.findViewById(R.id.mobile_online_login);
    if (mobileOnlineLogin == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.mobile_online_login));
    }
    TextView activityQrcodeResultSubmit = rootView.findViewById(R.id.activity_qrcode_result_submit);
    if (activityQrcodeResultSubmit == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.activity_qrcode_result_submit));
    }
    TextView activityQrcodeResultCancel = rootView.findViewById(R.id.activity_qrcode_result_cancel);
    if (activityQrcodeResultCancel == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.activity_qrcode_result_cancel));
    }
    // Casts the given root to LinearLayout; a root of any other type throws ClassCastException.
    return new ActivityQrcodeResultSuccessBinding((LinearLayout) rootView, mobileOnlineLogin, activityQrcodeResultSubmit, activityQrcodeResultCancel);
  }
}
