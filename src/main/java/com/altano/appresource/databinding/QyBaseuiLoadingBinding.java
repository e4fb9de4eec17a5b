/*
 * Binds layout qy_baseui_loading, which has no required child views, so the wrapper holds only its
 * LinearLayout root.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

public final class QyBaseuiLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private QyBaseuiLoadingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyBaseuiLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyBaseuiLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root. Attaching to parent is done
    // separately and needs parent to be non-null.
    View root = inflater.inflate(R.layout.qy_baseui_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyBaseuiLoadingBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else dereferences rootView, and casting null succeeds. This
    // check is therefore what stops a binding from being built with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new QyBaseuiLoadingBinding((LinearLayout) rootView);
  }
}
