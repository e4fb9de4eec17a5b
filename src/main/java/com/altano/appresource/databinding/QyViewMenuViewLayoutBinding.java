/*
 * Wraps the menu row layout so callers get typed references to its views instead of looking each
 * one up by id. Both inflate overloads build the view tree from R.layout.qy_view_menu_view_layout
 * and hand it to bind. bind finds every required child, throws if any is absent, and only then
 * calls the private constructor. The object holds nothing but these final references, so it stays
 * valid for as long as the view tree it wraps is in use.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.galveza.fontlib.IconTextView;

/**
 * Instances come only from bind, so every public field below has been checked non-null against the
 * view tree before any caller can read it.
 */
public final class QyViewMenuViewLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object as menuViewRootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView menuViewLeftFirstLabelTv;

  @NonNull
  public final IconTextView menuViewLeftIcon;

  @NonNull
  public final FrameLayout menuViewLeftLabelLayout;

  @NonNull
  public final TextView menuViewLeftLabelTv;

  @NonNull
  public final RelativeLayout menuViewLeftLayout;

  @NonNull
  public final LinearLayout menuViewLeftLinearLayout;

  @NonNull
  public final RelativeLayout menuViewLeftMultiLabelLayout;

  @NonNull
  public final TextView menuViewLeftRedNumberTv;

  @NonNull
  public final ImageView menuViewLeftRedPointIv;

  @NonNull
  public final FrameLayout menuViewLeftRedPointLayout;

  @NonNull
  public final TextView menuViewLeftSecondLabelTv;

  @NonNull
  public final IconTextView menuViewRightArrowIcon;

  @NonNull
  public final ImageView menuViewRightAvatarIv;

  @NonNull
  public final LinearLayout menuViewRightLabelLayout;

  @NonNull
  public final TextView menuViewRightLabelTv;

  @NonNull
  public final FrameLayout menuViewRightLayout;

  @NonNull
  public final SwitchButton menuViewRightSwitchButton;

  /**
   * Points at the root itself, not a child: bind casts the passed view instead of searching for
   * it, so this field and rootView refer to one object.
   */
  @NonNull
  public final ConstraintLayout menuViewRootLayout;

  /**
   * Stores each reference unchecked; nulls are ruled out by bind, its only caller.
   */
  private QyViewMenuViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView menuViewLeftFirstLabelTv, @NonNull IconTextView menuViewLeftIcon,
      @NonNull FrameLayout menuViewLeftLabelLayout, @NonNull TextView menuViewLeftLabelTv,
      @NonNull RelativeLayout menuViewLeftLayout, @NonNull LinearLayout menuViewLeftLinearLayout,
      @NonNull RelativeLayout menuViewLeftMultiLabelLayout,
      @NonNull TextView menuViewLeftRedNumberTv, @NonNull ImageView menuViewLeftRedPointIv,
      @NonNull FrameLayout menuViewLeftRedPointLayout, @NonNull TextView menuViewLeftSecondLabelTv,
      @NonNull IconTextView menuViewRightArrowIcon, @NonNull ImageView menuViewRightAvatarIv,
      @NonNull LinearLayout menuViewRightLabelLayout, @NonNull TextView menuViewRightLabelTv,
      @NonNull FrameLayout menuViewRightLayout, @NonNull SwitchButton menuViewRightSwitchButton,
      @NonNull ConstraintLayout menuViewRootLayout) {
    this.rootView = rootView;
    this.menuViewLeftFirstLabelTv = menuViewLeftFirstLabelTv;
    this.menuViewLeftIcon = menuViewLeftIcon;
    this.menuViewLeftLabelLayout = menuViewLeftLabelLayout;
    this.menuViewLeftLabelTv = menuViewLeftLabelTv;
    this.menuViewLeftLayout = menuViewLeftLayout;
    this.menuViewLeftLinearLayout = menuViewLeftLinearLayout;
    this.menuViewLeftMultiLabelLayout = menuViewLeftMultiLabelLayout;
    this.menuViewLeftRedNumberTv = menuViewLeftRedNumberTv;
    this.menuViewLeftRedPointIv = menuViewLeftRedPointIv;
    this.menuViewLeftRedPointLayout = menuViewLeftRedPointLayout;
    this.menuViewLeftSecondLabelTv = menuViewLeftSecondLabelTv;
    this.menuViewRightArrowIcon = menuViewRightArrowIcon;
    this.menuViewRightAvatarIv = menuViewRightAvatarIv;
    this.menuViewRightLabelLayout = menuViewRightLabelLayout;
    this.menuViewRightLabelTv = menuViewRightLabelTv;
    this.menuViewRightLayout = menuViewRightLayout;
    this.menuViewRightSwitchButton = menuViewRightSwitchButton;
    this.menuViewRootLayout = menuViewRootLayout;
  }

  /**
   * Covariant override of the ViewBinding method, so callers get the root as a ConstraintLayout
   * without casting; this is the view to add to a hierarchy after inflating without attaching.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater drops the root's layout_ attributes from the XML, so the root
   * has no layout params until it is added to a container.
   */
  @NonNull
  public static QyViewMenuViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyViewMenuViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, because inflate with attach true returns the parent
    // instead of the layout root, and bind needs the root. A non-null parent still supplies layout
    // params for the root.
    View root = inflater.inflate(R.layout.qy_view_menu_view_layout, parent, false);
    // Attaching calls addView on parent, so a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the view itself and its descendants, so rootView may come from inflate
   * or from a tree that was already inflated elsewhere, as long as it holds these ids.
   */
  @NonNull
  public static QyViewMenuViewLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order below and the first null ends the block. Only the first missing
    // view is reported, even when several are absent.
    missingId: {
      id = R.id.menu_view_left_first_label_tv;
      TextView menuViewLeftFirstLabelTv = rootView.findViewById(id);
      if (menuViewLeftFirstLabelTv == null) {
        break missingId;
      }

      id = R.id.menu_view_left_icon;
      IconTextView menuViewLeftIcon = rootView.findViewById(id);
      if (menuViewLeftIcon == null) {
        break missingId;
      }

      id = R.id.menu_view_left_label_layout;
      FrameLayout menuViewLeftLabelLayout = rootView.findViewById(id);
      if (menuViewLeftLabelLayout == null) {
        break missingId;
      }

      id = R.id.menu_view_left_label_tv;
      TextView menuViewLeftLabelTv = rootView.findViewById(id);
      if (menuViewLeftLabelTv == null) {
        break missingId;
      }

      id = R.id.menu_view_left_layout;
      RelativeLayout menuViewLeftLayout = rootView.findViewById(id);
      if (menuViewLeftLayout == null) {
        break missingId;
      }

      id = R.id.menu_view_left_linear_layout;
      LinearLayout menuViewLeftLinearLayout = rootView.findViewById(id);
      if (menuViewLeftLinearLayout == null) {
        break missingId;
      }

      id = R.id.menu_view_left_multi_label_layout;
      RelativeLayout menuViewLeftMultiLabelLayout = rootView.findViewById(id);
      if (menuViewLeftMultiLabelLayout == null) {
        break missingId;
      }

      id = R.id.menu_view_left_red_number_tv;
      TextView menuViewLeftRedNumberTv = rootView.findViewById(id);
      if (menuViewLeftRedNumberTv == null) {
        break missingId;
      }

      id = R.id.menu_view_left_red_point_iv;
      ImageView menuViewLeftRedPointIv = rootView.findViewById(id);
      if (menuViewLeftRedPointIv == null) {
        break missingId;
      }

      id = R.id.menu_view_left_red_point_layout;
      FrameLayout menuViewLeftRedPointLayout = rootView.findViewById(id);
      if (menuViewLeftRedPointLayout == null) {
        break missingId;
      }

      id = R.id.menu_view_left_second_label_tv;
      TextView menuViewLeftSecondLabelTv = rootView.findViewById(id);
      if (menuViewLeftSecondLabelTv == null) {
        break missingId;
      }

      id = R.id.menu_view_right_arrow_icon;
      IconTextView menuViewRightArrowIcon = rootView.findViewById(id);
      if (menuViewRightArrowIcon == null) {
        break missingId;
      }

      id = R.id.menu_view_right_avatar_iv;
      ImageView menuViewRightAvatarIv = rootView.findViewById(id);
      if (menuViewRightAvatarIv == null) {
        break missingId;
      }

      id = R.id.menu_view_right_label_layout;
      LinearLayout menuViewRightLabelLayout = rootView.findViewById(id);
      if (menuViewRightLabelLayout == null) {
        break missingId;
      }

      id = R.id.menu_view_right_label_tv;
      TextView menuViewRightLabelTv = rootView.findViewById(id);
      if (menuViewRightLabelTv == null) {
        break missingId;
      }

      id = R.id.menu_view_right_layout;
      FrameLayout menuViewRightLayout = rootView.findViewById(id);
      if (menuViewRightLayout == null) {
        break missingId;
      }

      id = R.id.menu_view_right_switch_button;
      SwitchButton menuViewRightSwitchButton = rootView.findViewById(id);
      if (menuViewRightSwitchButton == null) {
        break missingId;
      }

      // Cast rather than looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here, which the missing-view message below does not cover.
      ConstraintLayout menuViewRootLayout = (ConstraintLayout) rootView;

      return new QyViewMenuViewLayoutBinding((ConstraintLayout) rootView,
          menuViewLeftFirstLabelTv, menuViewLeftIcon, menuViewLeftLabelLayout, menuViewLeftLabelTv,
          menuViewLeftLayout, menuViewLeftLinearLayout, menuViewLeftMultiLabelLayout,
          menuViewLeftRedNumberTv, menuViewLeftRedPointIv, menuViewLeftRedPointLayout,
          menuViewLeftSecondLabelTv, menuViewRightArrowIcon, menuViewRightAvatarIv,
          menuViewRightLabelLayout, menuViewRightLabelTv, menuViewRightLayout,
          menuViewRightSwitchButton, menuViewRootLayout);
    }
    // Reached only through a break. getResourceName turns the int id into its resource name: a
    // missing left icon, for example, gives a name ending in id/menu_view_left_icon, which the
    // message then carries.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a required view fails here at once, so no partially filled binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
