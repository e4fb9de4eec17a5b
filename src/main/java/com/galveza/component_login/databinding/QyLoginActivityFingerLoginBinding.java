/*
 * Holds typed references to the five views of the fingerprint login layout, so callers skip
 * repeated lookups. Either inflate overload leads to bind, which finds each required child by id
 * in a fixed order and passes them, with the root, to the private constructor. A missing child
 * stops the lookups and throws, so a half-filled binding is never returned.
 */
package com.galveza.component_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_login.R;

/**
 * Views of qy_login_activity_finger_login: avatar, name, the fingerprint button and the switch to password login.
 */
public final class QyLoginActivityFingerLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to LinearLayout, so the layout must have a
   * LinearLayout at its top.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView loginAvatar;

  @NonNull
  public final TextView loginName;

  @NonNull
  public final TextView startFinger;

  @NonNull
  public final TextView toLogin;

  private QyLoginActivityFingerLoginBinding(@NonNull LinearLayout rootView, @NonNull ImageView loginAvatar, @NonNull TextView loginName, @NonNull TextView startFinger, @NonNull TextView toLogin) {
    this.rootView = rootView;
    this.loginAvatar = loginAvatar;
    this.loginName = loginName;
    this.startFinger = startFinger;
    this.toLogin = toLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyLoginActivityFingerLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyLoginActivityFingerLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view afterwards, so bind receives the
    // layout's own root rather than the parent; parent must be non-null whenever attachToParent is
    // true, or addView throws.
    View root = inflater.inflate(R.layout.qy_login_activity_finger_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Finds every view; a missing one throws, naming its id. */
  @NonNull
  public static QyLoginActivityFingerLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.login_avatar;
      ImageView loginAvatar = rootView.findViewById(id);
      if (loginAvatar == null) {
        break missingId;
      }

      id = R.id.login_name;
      TextView loginName = rootView.findViewById(id);
      if (loginName == null) {
        break missingId;
      }

      id = R.id.start_finger;
      TextView startFinger = rootView.findViewById(id);
      if (startFinger == null) {
        break missingId;
      }

      id = R.id.to_login;
      TextView toLogin = rootView.findViewById(id);
      if (toLogin == null) {
        break missingId;
      }

      return new QyLoginActivityFingerLoginBinding((LinearLayout) rootView, loginAvatar, loginName, startFinger, toLogin);
    }
    // id still holds the last id tried, so the message names the first view that failed; e.g. with
    // the avatar found but no name view, it reports login_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
