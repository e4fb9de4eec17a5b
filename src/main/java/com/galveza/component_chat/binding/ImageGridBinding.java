/*
 * Wraps an already built view tree whose root is a NestedScrollView and exposes four ImageViews
 * from it. There is no inflate method, so a caller must find the views itself and pass all fifteen
 * constructor arguments. getRoot returns the scroll root.
 */
package com.galveza.component_chat.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class ImageGridBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageTwo;

  /**
   * Only rootView and the four image views are reachable through this binding. Each image argument
   * comes just before its name text, so the order must be kept when calling.
   */
  public ImageGridBinding(@NonNull NestedScrollView rootView, @NonNull ImageView headerImage,
      @NonNull View firstDivider, @NonNull View secondDivider, @NonNull ImageView firstIcon,
      @NonNull ImageView secondIcon, @NonNull ImageView imageFour, @NonNull TextView nameFour,
      @NonNull ImageView imageOne, @NonNull TextView nameOne, @NonNull ImageView portrait,
      @NonNull ImageView imageThree, @NonNull TextView nameThree, @NonNull ImageView imageTwo,
      @NonNull TextView nameTwo) {
    this.rootView = rootView;
    this.imageFour = imageFour;
    this.imageOne = imageOne;
    this.imageThree = imageThree;
    this.imageTwo = imageTwo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
