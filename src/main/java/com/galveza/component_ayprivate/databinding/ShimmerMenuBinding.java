/*
 * Holds a profile-style screen under a RelativeLayout root. It keeps a content LinearLayout, a
 * NestedScrollView, seven MenuView rows, two image views, two text views and a ShimmerLoadLayout.
 * Every field is final and set once by the constructor, so a binding belongs to exactly one view
 * tree, and a freshly inflated tree needs a new binding. getRoot returns the RelativeLayout, typed
 * as View, for attaching.
 */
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

public final class ShimmerMenuBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Typed as NestedScrollView rather than the platform ScrollView that the other scroll bindings
   * use.
   */
  @NonNull
  public final NestedScrollView scrollContainer;

  /**
   * menuFirst through menuSeventh are all MenuView, so only their constructor position decides
   * which row each field refers to.
   */
  @NonNull
  public final MenuView menuFirst;

  @NonNull
  public final MenuView menuSecond;

  @NonNull
  public final MenuView menuThird;

  @NonNull
  public final MenuView menuFourth;

  @NonNull
  public final MenuView menuFifth;

  @NonNull
  public final MenuView menuSixth;

  @NonNull
  public final MenuView menuSeventh;

  /**
   * The icon fields alternate types: avatarImage and iconImage are ImageView, while nameText and
   * descText are TextView.
   */
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView descText;

  /**
   * The loading shimmer, held as a typed field so callers can reach it directly.
   */
  @NonNull
  public final ShimmerLoadLayout shimmerLayout;

  /**
   * Fifteen positional arguments follow the field order. The seven MenuViews share a type and must
   * be passed menuFirst to menuSeventh.
   */
  public ShimmerMenuBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull NestedScrollView scrollContainer, @NonNull MenuView menuFirst, @NonNull MenuView menuSecond,
      @NonNull MenuView menuThird, @NonNull MenuView menuFourth, @NonNull MenuView menuFifth,
      @NonNull MenuView menuSixth, @NonNull MenuView menuSeventh, @NonNull ImageView avatarImage,
      @NonNull TextView nameText, @NonNull ImageView iconImage, @NonNull TextView descText,
      @NonNull ShimmerLoadLayout shimmerLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.scrollContainer = scrollContainer;
    this.menuFirst = menuFirst;
    this.menuSecond = menuSecond;
    this.menuThird = menuThird;
    this.menuFourth = menuFourth;
    this.menuFifth = menuFifth;
    this.menuSixth = menuSixth;
    this.menuSeventh = menuSeventh;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.iconImage = iconImage;
    this.descText = descText;
    this.shimmerLayout = shimmerLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the RelativeLayout root, which is the view to attach or set as content.
    return rootView;
  }
}
