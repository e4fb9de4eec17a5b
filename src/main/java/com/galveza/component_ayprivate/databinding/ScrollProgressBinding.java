/*
 * Binds a title TextView, three MenuView rows and a ProgressBar under a ScrollView root. The
 * constructor stores them, and getRoot returns the ScrollView.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.MenuView;

public final class ScrollProgressBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final MenuView first;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MenuView second;

  @NonNull
  public final MenuView third;

  @NonNull
  public final TextView tvTitle;

  /**
   * tvTitle comes right after the root, ahead of the rows. The argument after third is a
   * LinearLayout, and the ProgressBar goes last.
   */
  public ScrollProgressBinding(@NonNull ScrollView rootView, @NonNull TextView tvTitle,
      @NonNull MenuView first, @NonNull MenuView second, @NonNull MenuView third,
      @NonNull LinearLayout container, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.first = first;
    this.progressBar = progressBar;
    this.second = second;
    this.third = third;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
