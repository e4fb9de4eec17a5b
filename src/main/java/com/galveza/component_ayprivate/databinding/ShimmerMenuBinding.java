package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.MenuView;
import com.galveza.view.ShimmerLoadLayout;

/**
 * Menu screen with seven MenuView slots, four icon views and a shimmer layout, all under a
 * RelativeLayout root.
 */
public final class ShimmerMenuBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final NestedScrollView scrollView;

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
   * The icon fields alternate types: iconFirst and iconThird are ImageView, while iconSecond and
   * iconFourth are TextView.
   */
  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final TextView iconSecond;

  @NonNull
  public final ImageView iconThird;

  @NonNull
  public final TextView iconFourth;

  @NonNull
  public final ShimmerLoadLayout shimmer;

  /**
   * Fifteen positional arguments follow the field order. The seven MenuViews share a type and must
   * be passed first to seventh.
   */
  public ShimmerMenuBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout container,
      @NonNull NestedScrollView scrollView, @NonNull MenuView first, @NonNull MenuView second,
      @NonNull MenuView third, @NonNull MenuView fourth, @NonNull MenuView fifth,
      @NonNull MenuView sixth, @NonNull MenuView seventh, @NonNull ImageView iconFirst,
      @NonNull TextView iconSecond, @NonNull ImageView iconThird, @NonNull TextView iconFourth,
      @NonNull ShimmerLoadLayout shimmer) {
    this.rootView = rootView;
    this.container = container;
    this.scrollView = scrollView;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
    this.seventh = seventh;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.iconThird = iconThird;
    this.iconFourth = iconFourth;
    this.shimmer = shimmer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
