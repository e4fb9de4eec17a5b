/*
 * Binds the views of the qy_login_fragment_xingong_login layout (an icon, an info container, two
 * text fields and a button) to typed, non-null fields. Both inflate overloads load the layout and
 * hand its root to bind. bind looks up each view by id and either builds the holder or throws
 * naming the first missing id. The root must be a FrameLayout.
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_login.R;

/**
 * Views of qy_login_fragment_xingong_login: logo, account, password and sign-in, which slide in on start.
 */
public final class QyLoginFragmentXingongLoginBinding implements ViewBinding {
  /**
   * Layout root, returned by getRoot and cast from the view given to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView fbLoginIcon;

  @NonNull
  public final LinearLayout loginInfo;

  @NonNull
  public final EditText cardNumAuto;

  @NonNull
  public final EditText Pass;

  @NonNull
  public final Button login;

  /**
   * Only bind calls this, after all five lookups succeeded.
   */
  private QyLoginFragmentXingongLoginBinding(@NonNull FrameLayout rootView, @NonNull ImageView fbLoginIcon, @NonNull LinearLayout loginInfo, @NonNull EditText cardNumAuto, @NonNull EditText Pass, @NonNull Button login) {
    this.rootView = rootView;
    this.fbLoginIcon = fbLoginIcon;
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
  public static QyLoginFragmentXingongLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left unattached and without parent-based layout params; the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyLoginFragmentXingongLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below instead of by the inflater, so bind always sees the
    // layout's own root. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.qy_login_fragment_xingong_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Finds every view; a missing one throws, naming its id. */
  @NonNull
  public static QyLoginFragmentXingongLoginBinding bind(@NonNull View rootView) {
    // Remembers which id is being looked up, for the error message after the block.
    int id;
    // A null lookup breaks to the throw below; only a full run reaches the return.
    missingId: {
      id = R.id.fb_login_icon;
      ImageView fbLoginIcon = rootView.findViewById(id);
      if (fbLoginIcon == null) {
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

      return new QyLoginFragmentXingongLoginBinding((FrameLayout) rootView, fbLoginIcon, loginInfo, cardNumAuto, Pass, login);
    }
    // Resolves the numeric id to its resource name, e.g. one ending in id/fb_login_icon, so the
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
