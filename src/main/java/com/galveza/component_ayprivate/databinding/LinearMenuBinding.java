/*
 * Gives named access to two MenuView rows, eight and five, inside a LinearLayout root.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.MenuView;

public final class LinearMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MenuView eight;

  @NonNull
  public final MenuView five;

  /**
   * Both rows share a type, so only argument order tells them apart: eight comes first, then five.
   */
  public LinearMenuBinding(@NonNull LinearLayout rootView, @NonNull MenuView eight,
      @NonNull MenuView five) {
    this.rootView = rootView;
    this.eight = eight;
    this.five = five;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
