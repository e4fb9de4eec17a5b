/*
 * Binds the failed-scan result layout. The root LinearLayout and the retry and cancel text views
 * are looked up once by id and kept in final fields, so callers reach them without further
 * lookups. Both inflate paths end in bind, which checks every required view before it builds the
 * object.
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
 * View binding for activity_qrcode_result_failed.
 */
public final class ActivityQrcodeResultFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityQrcodeResultRetry;

  @NonNull
  public final TextView activityQrcodeResultCancel;

  private ActivityQrcodeResultFailedBinding(@NonNull LinearLayout rootView, @NonNull TextView activityQrcodeResultRetry, @NonNull TextView activityQrcodeResultCancel) {
    this.rootView = rootView;
    this.activityQrcodeResultRetry = activityQrcodeResultRetry;
    this.activityQrcodeResultCancel = activityQrcodeResultCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeResultFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeResultFailedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand afterwards, so bind always gets
    // the layout's own root. With attachToParent true and a null parent, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_qrcode_result_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeResultFailedBinding bind(@NonNull View rootView) {
    TextView activityQrcodeResultRetry = rootView.findViewById(R.id.activity_qrcode_result_retry);
    if (activityQrcodeResultRetry == null) {
      // A missing view fails here, at bind time, with the resource name in the message, instead of
      // leaving a null field to fail later.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.activity_qrcode_result_retry));
    }
    TextView activityQrcodeResultCancel = rootView.findViewById(R.id.activity_qrcode_result_cancel);
    if (activityQrcodeResultCancel == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.activity_qrcode_result_cancel));
    }
    // The cast requires the layout's root to be a LinearLayout; any other root type throws
    // ClassCastException here.
    return new ActivityQrcodeResultFailedBinding((LinearLayout) rootView, activityQrcodeResultRetry, activityQrcodeResultCancel);
  }
}
