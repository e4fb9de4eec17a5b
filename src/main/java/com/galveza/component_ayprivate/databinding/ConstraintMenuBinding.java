/*
 * Holds typed references to a menu screen under a ConstraintLayout root: two text labels, an
 * icon-font view, an image and six MenuView rows. The constructor only stores the views it is
 * given, so the caller must find each view first and pass it in its declared slot. getRoot returns
 * the ConstraintLayout for attaching as content.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galveza.fontlib.IconTextView;
import com.galveza.view.MenuView;

public final class ConstraintMenuBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final IconTextView iconText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView secondText;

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

  /**
   * The six MenuView arguments share one type, so swapping two of them still compiles but binds
   * the wrong rows. They must follow the four header views in order, first through sixth.
   */
  public ConstraintMenuBinding(@NonNull ConstraintLayout rootView, @NonNull TextView firstText,
      @NonNull IconTextView iconText, @NonNull ImageView icon, @NonNull TextView secondText,
      @NonNull MenuView first, @NonNull MenuView second, @NonNull MenuView third,
      @NonNull MenuView fourth, @NonNull MenuView fifth, @NonNull MenuView sixth) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.iconText = iconText;
    this.icon = icon;
    this.secondText = secondText;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
