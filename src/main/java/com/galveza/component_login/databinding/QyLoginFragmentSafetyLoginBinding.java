/*
 * Binds the password login layout: five required children (logo, account field, password field,
 * sign-in button and forgot-password text) under a LinearLayout root. Either inflate overload ends
 * in bind, which finds each child by id in field order and builds the binding only when all are
 * present, throwing with the missing id otherwise.
 */
package com.galveza.component_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_login.R;

/**
 * Views of qy_login_fragment_safety_login: logo, account, password, sign-in and forgot-password.
 */
public final class QyLoginFragmentSafetyLoginBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's top view must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fbLoginIcon;

  @NonNull
  public final EditText cardNumAuto;

  @NonNull
  public final EditText Pass;

  @NonNull
  public final Button login;

  @NonNull
  public final TextView passwordCancle;

  private QyLoginFragmentSafetyLoginBinding(@NonNull LinearLayout rootView, @NonNull ImageView fbLoginIcon, @NonNull EditText cardNumAuto, @NonNull EditText Pass, @NonNull Button login, @NonNull TextView passwordCancle) {
    this.rootView = rootView;
    this.fbLoginIcon = fbLoginIcon;
    this.cardNumAuto = cardNumAuto;
    this.Pass = Pass;
    this.login = login;
    this.passwordCancle = passwordCancle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyLoginFragmentSafetyLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyLoginFragmentSafetyLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when attaching, so bind gets the layout root and not the parent; a null
    // parent with attachToParent true throws on addView.
    View root = inflater.inflate(R.layout.qy_login_fragment_safety_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Finds every view; a missing one throws, naming its id. */
  @NonNull
  public static QyLoginFragmentSafetyLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step records its id before the lookup, so a break leaves id pointing at the view that
      // was missing.
      id = R.id.fb_login_icon;
      ImageView fbLoginIcon = rootView.findViewById(id);
      if (fbLoginIcon == null) {
        break missingId;
      }

      id = R.id.cardNumAuto;
      EditText cardNumAuto = rootView.findViewById(id);
      if (cardNumAuto == null) {
        break missingId;
      }

      id = R.id.Pass;
      EditText Pass = rootView.findViewById(id);
      if (Pass == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = rootView.findViewById(id);
      if (login == null) {
        break missingId;
      }

      id = R.id.password_cancle;
      TextView passwordCancle = rootView.findViewById(id);
      if (passwordCancle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed.
      return new QyLoginFragmentSafetyLoginBinding((LinearLayout) rootView, fbLoginIcon, cardNumAuto, Pass, login, passwordCancle);
    }
    // Only a break reaches here; e.g. if every view but password_cancle is found, id still holds
    // password_cancle's id and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
