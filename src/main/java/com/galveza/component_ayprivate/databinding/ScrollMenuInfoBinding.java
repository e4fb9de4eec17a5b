/*
 * Holds eight MenuView rows and one TextView named info under a ScrollView root. The constructor
 * stores each view in its field, and getRoot returns the ScrollView.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.MenuView;

public final class ScrollMenuInfoBinding implements ViewBinding {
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
  public final TextView info;

  @NonNull
  public final MenuView eighth;

  /**
   * The info TextView sits between seventh and eighth in the argument list. The eight MenuView
   * arguments share a type, so their order, first through eighth, is the only thing that keeps
   * them apart.
   */
  public ScrollMenuInfoBinding(@NonNull ScrollView rootView, @NonNull MenuView first,
      @NonNull MenuView second, @NonNull MenuView third, @NonNull MenuView fourth,
      @NonNull MenuView fifth, @NonNull MenuView sixth, @NonNull MenuView seventh,
      @NonNull TextView info, @NonNull MenuView eighth) {
    this.rootView = rootView;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
    this.seventh = seventh;
    this.info = info;
    this.eighth = eighth;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
