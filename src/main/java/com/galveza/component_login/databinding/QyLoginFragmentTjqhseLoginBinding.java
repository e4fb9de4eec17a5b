/*
 * Binds the views of the qy_login_fragment_tjqhse_login layout to typed, non-null fields. Both
 * inflate overloads load the layout and pass its root to bind. bind looks up each required view by
 * id, then builds the holder, or throws naming the first id it could not find. getRoot hands back
 * the root, which must be a FrameLayout.
 */
package com.galveza.component_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_login.R;
import com.galveza.component_login.view.BezierBgView;

/**
 * Views of qy_login_fragment_tjqhse_login: animated background, logo, account, password and sign-in.
 */
public final class QyLoginFragmentTjqhseLoginBinding implements ViewBinding {
  /**
   * The inflated layout root, cast to FrameLayout in bind and returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BezierBgView bezierBg;

  @NonNull
  public final ImageView circle;

  @NonNull
  public final TextView logoText;

  @NonNull
  public final LinearLayout loginInfo;

  @NonNull
  public final EditText cardNumAuto;

  @NonNull
  public final EditText Pass;

  @NonNull
  public final Button login;

  /**
   * Private, so bind is the only way in, and it calls this only after every lookup found its view.
   */
  private QyLoginFragmentTjqhseLoginBinding(@NonNull FrameLayout rootView, @NonNull BezierBgView bezierBg, @NonNull ImageView circle, @NonNull TextView logoText, @NonNull LinearLayout loginInfo, @NonNull EditText cardNumAuto, @NonNull EditText Pass, @NonNull Button login) {
    this.rootView = rootView;
    this.bezierBg = bezierBg;
    this.circle = circle;
    this.logoText = logoText;
    this.loginInfo = loginInfo;
    this.cardNumAuto = cardNumAuto;
    this.Pass = Pass;
    this.login = login;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyLoginFragmentTjqhseLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params, and the
    // caller attaches the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyLoginFragmentTjqhseLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached. The parent is passed only so the root's layout params are built
    // for it; attaching is done below. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.qy_login_fragment_tjqhse_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Finds every view; a missing one throws, naming its id. */
  @NonNull
  public static QyLoginFragmentTjqhseLoginBinding bind(@NonNull View rootView) {
    // Holds the id looked up last, so after a break the error names the view that was missing.
    int id;
    // Each failed lookup breaks out of this block to the throw; reaching the end of the block
    // returns the holder.
    missingId: {
      id = R.id.bezier_bg;
      BezierBgView bezierBg = rootView.findViewById(id);
      if (bezierBg == null) {
        break missingId;
      }

      id = R.id.circle;
      ImageView circle = rootView.findViewById(id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.logo_text;
      TextView logoText = rootView.findViewById(id);
      if (logoText == null) {
        break missingId;
      }

      id = R.id.login_info;
      LinearLayout loginInfo = rootView.findViewById(id);
      if (loginInfo == null) {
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

      // A root that is not a FrameLayout fails here with ClassCastException.
      return new QyLoginFragmentTjqhseLoginBinding((FrameLayout) rootView, bezierBg, circle, logoText, loginInfo, cardNumAuto, Pass, login);
    }
    // getResourceName gives the full resource name, so a missing password field reports a name
    // ending in id/Pass rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
