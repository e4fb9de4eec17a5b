/*
 * Binds the views of a thumbnail tile: an image, an icon and a label inside a RatioRelativeLayout
 * root. Both getRoot and getRootLayout return the same object.
 */
package com.galveza.fileimage.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.fileimage.view.RatioRelativeLayout;

public final class RatioImageBinding implements ViewBinding {
  @NonNull
  public final RatioRelativeLayout rootView;

  @NonNull
  public final ImageView thumbView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView labelText;

  public RatioImageBinding(@NonNull RatioRelativeLayout rootView, @NonNull ImageView thumbView,
      @NonNull ImageView iconView, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.thumbView = thumbView;
    this.iconView = iconView;
    this.labelText = labelText;
  }

  /**
   * Same object as getRoot, but typed as RatioRelativeLayout so callers can use its own methods
   * without a cast.
   */
  @NonNull
  public RatioRelativeLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
