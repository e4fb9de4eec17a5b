/*
 * Holds twelve MenuView rows under a ScrollView root. The constructor only assigns each row to its
 * same-named field, and getRoot returns the ScrollView.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.MenuView;

public final class ScrollMenuTwelveBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final MenuView eight;

  @NonNull
  public final MenuView eleven;

  @NonNull
  public final MenuView five;

  @NonNull
  public final MenuView first;

  @NonNull
  public final MenuView four;

  @NonNull
  public final MenuView nine;

  @NonNull
  public final MenuView second;

  @NonNull
  public final MenuView seven;

  @NonNull
  public final MenuView six;

  @NonNull
  public final MenuView ten;

  @NonNull
  public final MenuView third;

  @NonNull
  public final MenuView twelve;

  /**
   * The arguments run in alphabetical name order (eight, eleven, five, first, four, nine, second,
   * seven, six, ten, third, twelve), not numeric order. All twelve are MenuView, so a call written
   * in numeric order compiles but binds the wrong rows.
   */
  public ScrollMenuTwelveBinding(@NonNull ScrollView rootView, @NonNull MenuView eight,
      @NonNull MenuView eleven, @NonNull MenuView five, @NonNull MenuView first,
      @NonNull MenuView four, @NonNull MenuView nine, @NonNull MenuView second,
      @NonNull MenuView seven, @NonNull MenuView six, @NonNull MenuView ten,
      @NonNull MenuView third, @NonNull MenuView twelve) {
    this.rootView = rootView;
    this.eight = eight;
    this.eleven = eleven;
    this.five = five;
    this.first = first;
    this.four = four;
    this.nine = nine;
    this.second = second;
    this.seven = seven;
    this.six = six;
    this.ten = ten;
    this.third = third;
    this.twelve = twelve;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
