/*
 * Binds the "more" row of a search list: a LinearLayout root with an icon image, an icon-font text
 * view and a label. inflate builds it against an optional parent and adds it only when
 * attachToParent is true, then looks up the three children by id. IconItemHolder wraps the result
 * and uses getRootLayout as its item view.
 */
package com.galveza.component_chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galveza.component_chat.R;
import com.galveza.fontlib.IconTextView;

public final class LinearIconTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView text;

  /**
   * Fields hold just the root and the label; the icon and icon text views can be reached only
   * through rootView.findViewById.
   */
  public LinearIconTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull IconTextView iconText, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** Inflates qy_chat_item_search_more; attachToParent adds the root to parent. */
  @NonNull
  public static LinearIconTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false gives the row proper LayoutParams while leaving
    // attachment to the caller or adapter.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.qy_chat_item_search_more, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return new LinearIconTextBinding(root, root.findViewById(R.id.icon), root.findViewById(R.id.icon_text),
        root.findViewById(R.id.text));
  }
}
