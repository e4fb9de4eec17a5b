/*
 * Wraps a layout whose root is a LinearLayout holding one FrameLayout, giving typed access to
 * both. Callers either inflate the layout here or call bind on a view tree they already have. bind
 * looks up the FrameLayout by id and throws, naming the id, if it is absent.
 */
package com.galveza.component_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galveza.component_login.R;

public final class QyLoginActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentPanel;

  private QyLoginActivityRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentPanel) {
    this.rootView = rootView;
    this.contentPanel = contentPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyLoginActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyLoginActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false and the view is attached by hand afterwards, so root is the layout's
    // own LinearLayout rather than parent, which bind's cast needs; parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.qy_login_activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyLoginActivityRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentPanel;
      FrameLayout contentPanel = (FrameLayout) rootView.findViewById(id);
      if (contentPanel == null) {
        break missingId;
      }

      return new QyLoginActivityRegisterBinding((LinearLayout) rootView, contentPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
