/*
 * Holds two label-and-input pairs under a LinearLayout root. The constructor stores the views it
 * is passed, and getRoot hands back the root.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EditPairBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText input1;

  @NonNull
  public final EditText input2;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  /**
   * The arguments alternate label and input (tv1, input1, tv2, input2), not the field order.
   * Because EditText extends TextView, an input passed in a label slot still compiles.
   */
  public EditPairBinding(@NonNull LinearLayout rootView, @NonNull TextView tv1,
      @NonNull EditText input1, @NonNull TextView tv2, @NonNull EditText input2) {
    this.rootView = rootView;
    this.input1 = input1;
    this.input2 = input2;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
