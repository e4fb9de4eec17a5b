/*
 * Collects the views of a preview screen built around a ViewPager: name, size and time labels plus
 * a bottom bar. The constructor stores them, and getRoot returns the ConstraintLayout root. All
 * wiring of content into these views happens in the callers.
 */
package com.galveza.fileimage.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

public final class PreviewPagerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * The three TextView parameters share a type, so their order alone decides which label ends up
   * in nameText, sizeText and timeText.
   */
  public PreviewPagerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView nameText,
      @NonNull TextView sizeText, @NonNull TextView timeText, @NonNull ViewPager pager,
      @NonNull LinearLayout bottomLayout) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.sizeText = sizeText;
    this.timeText = timeText;
    this.pager = pager;
    this.bottomLayout = bottomLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
