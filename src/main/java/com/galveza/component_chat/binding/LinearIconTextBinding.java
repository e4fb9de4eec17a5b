package com.galveza.component_chat.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.fontlib.IconTextView;

/**
 * Binding for an icon and text row; only the root and the text view are kept as fields, the icon
 * views are not.
 */
public final class LinearIconTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView text;

  public LinearIconTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull IconTextView iconText, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  /**
   * Returns the same root as getRoot(), typed as LinearLayout for IconItemHolder.
   */
  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
