/*
 * Holds the views of a form under a LinearLayout root: a grid list, a free-text field, a gender
 * label, four gender check boxes and a next button. The constructor takes the views in layout
 * order, including containers and labels around them, and keeps the ones named as fields. getRoot
 * returns the LinearLayout.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.galveza.component_ayprivate.view.MaxGridView;
import com.galveza.component_ayprivate.view.NestedEditTextView;

public final class GridFormBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final NestedEditTextView etExtra;

  @NonNull
  public final CheckBox gender1;

  @NonNull
  public final CheckBox gender2;

  @NonNull
  public final CheckBox gender3;

  @NonNull
  public final CheckBox gender4;

  @NonNull
  public final MaxGridView list;

  @NonNull
  public final TextView tvGender;

  /**
   * The argument order differs from the field order. list comes right after the root, and
   * containers and labels sit between the kept views, so each view must go in its exact slot. The
   * four CheckBox arguments share a type and must be passed gender1 to gender4 in order.
   */
  public GridFormBinding(@NonNull LinearLayout rootView, @NonNull MaxGridView list,
      @NonNull LinearLayout firstLayout, @NonNull TextView firstLabel,
      @NonNull AppCompatButton btnNext, @NonNull NestedEditTextView etExtra,
      @NonNull LinearLayout secondLayout, @NonNull TextView tvGender,
      @NonNull LinearLayout thirdLayout, @NonNull TextView secondLabel, @NonNull CheckBox gender1,
      @NonNull CheckBox gender2, @NonNull CheckBox gender3, @NonNull CheckBox gender4,
      @NonNull LinearLayout fourthLayout, @NonNull TextView thirdLabel) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etExtra = etExtra;
    this.gender1 = gender1;
    this.gender2 = gender2;
    this.gender3 = gender3;
    this.gender4 = gender4;
    this.list = list;
    this.tvGender = tvGender;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
