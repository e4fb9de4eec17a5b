/*
 * Holds seven MenuView rows under a ScrollView root. The constructor stores them as final fields,
 * and getRoot returns the ScrollView.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.MenuView;

public final class ScrollMenuSevenBinding implements ViewBinding {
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

  /**
   * The rows are passed in numeric order, first to seventh. Because all seven share one type, a
   * swapped pair still compiles and binds the wrong rows.
   */
  public ScrollMenuSevenBinding(@NonNull ScrollView rootView, @NonNull MenuView first,
      @NonNull MenuView second, @NonNull MenuView third, @NonNull MenuView fourth,
      @NonNull MenuView fifth, @NonNull MenuView sixth, @NonNull MenuView seventh) {
    this.rootView = rootView;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
    this.seventh = seventh;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
