package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.MenuView;

/**
 * Holds eight MenuView rows under a ScrollView root. The constructor only assigns each row to its
 * same-named field, and getRoot returns the ScrollView.
 */
public final class ScrollMenuEightBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final MenuView eight;

  @NonNull
  public final MenuView five;

  @NonNull
  public final MenuView first;

  @NonNull
  public final MenuView four;

  @NonNull
  public final MenuView second;

  @NonNull
  public final MenuView seven;

  @NonNull
  public final MenuView six;

  @NonNull
  public final MenuView third;

  /**
   * The arguments run in alphabetical name order (eight, five, first, four, second, seven, six,
   * third), not numeric order. All eight are MenuView, so a misordered call compiles and binds the
   * wrong rows.
   */
  public ScrollMenuEightBinding(@NonNull ScrollView rootView, @NonNull MenuView eight,
      @NonNull MenuView five, @NonNull MenuView first, @NonNull MenuView four,
      @NonNull MenuView second, @NonNull MenuView seven, @NonNull MenuView six,
      @NonNull MenuView third) {
    this.rootView = rootView;
    this.eight = eight;
    this.five = five;
    this.first = first;
    this.four = four;
    this.second = second;
    this.seven = seven;
    this.six = six;
    this.third = third;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
