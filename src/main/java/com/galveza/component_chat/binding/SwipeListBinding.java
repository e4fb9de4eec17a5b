/*
 * Binds a RelativeLayout made of a header, an icon-font view, a footer, a text view and an
 * AYSwipeRecyclerView list. No inflate method exists, so callers supply the views. The constructor
 * order (header, icon, footer, text, recycler) differs from the field order, and getRoot returns
 * the RelativeLayout.
 */
package com.galveza.component_chat.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

public final class SwipeListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final IconTextView icon;

  @NonNull
  public final AYSwipeRecyclerView recycler;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final TextView text;

  public SwipeListBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout header,
      @NonNull IconTextView icon, @NonNull RelativeLayout footer, @NonNull TextView text,
      @NonNull AYSwipeRecyclerView recycler) {
    this.rootView = rootView;
    this.header = header;
    this.icon = icon;
    this.footer = footer;
    this.text = text;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
