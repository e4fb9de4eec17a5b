/*
 * Binds a search section title row: a LinearLayout holding a single TextView. inflate builds it
 * against an optional parent, adds it only when attachToParent is set, and finds the text by id.
 * LinearItemHolder passes getRootLayout to its base holder and keeps this binding so it can set
 * the text.
 */
package com.galveza.component_chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galveza.component_chat.R;

public final class LinearTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView text;

  public LinearTextBinding(@NonNull LinearLayout rootView, @NonNull TextView text) {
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

  /** Inflates qy_chat_item_search_title; attachToParent adds the root to parent. */
  @NonNull
  public static LinearTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Throws ClassCastException if the layout root is not a LinearLayout.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.qy_chat_item_search_title, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    // text is null if the layout lacks the text id.
    return new LinearTextBinding(root, root.findViewById(R.id.text));
  }
}
