package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.MenuView;

/**
 * Nine MenuView slots under a ScrollView root. getRoot exposes the ScrollView.
 */
public final class ScrollMenuBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final MenuView first;

  @NonNull
  public final MenuView second;

  @NonNull
  public final MenuView third;

  @NonNull
  public final MenuView fourth;

  @NonNull
  public final MenuView fifth;

  @NonNull
  public final MenuView sixth;

  @NonNull
  public final MenuView seventh;

  @NonNull
  public final MenuView eighth;

  @NonNull
  public final MenuView ninth;

  /**
   * All nine MenuView parameters share one type, so argument position alone decides which field
   * each view lands in.
   */
  public ScrollMenuBinding(@NonNull ScrollView rootView, @NonNull MenuView first,
      @NonNull MenuView second, @NonNull MenuView third, @NonNull MenuView fourth,
      @NonNull MenuView fifth, @NonNull MenuView sixth, @NonNull MenuView seventh,
      @NonNull MenuView eighth, @NonNull MenuView ninth) {
    this.rootView = rootView;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
    this.seventh = seventh;
    this.eighth = eighth;
    this.ninth = ninth;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
