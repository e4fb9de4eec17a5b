/*
 * Binds a search list divider row: a FrameLayout root and the divider view inside it. inflate
 * inflates against the optional parent without attaching, adds the root only when asked, then
 * looks up the divider by id.
 */
package com.galveza.component_chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galveza.component_chat.R;

public final class FrameBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View divider;

  public FrameBinding(@NonNull FrameLayout rootView, @NonNull View divider) {
    this.rootView = rootView;
    this.divider = divider;
  }

  @NonNull
  public FrameLayout getRootFrame() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** Inflates qy_chat_item_search_divider; attachToParent adds the root to parent. */
  @NonNull
  public static FrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The cast fails with ClassCastException if the layout's root is not a FrameLayout.
    FrameLayout root = (FrameLayout) inflater.inflate(R.layout.qy_chat_item_search_divider, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    // The divider field is null if the layout has no divider id.
    return new FrameBinding(root, root.findViewById(R.id.divider));
  }
}
