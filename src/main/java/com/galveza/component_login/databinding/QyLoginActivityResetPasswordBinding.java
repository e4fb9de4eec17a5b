/*
 * Gives typed, non-null access to the views of a layout with four text fields, their clear or
 * toggle icons, the rows that hold them, a button and two text views. inflate builds the layout
 * from its resource and hands the root to bind, and bind can also be called on an existing tree.
 * bind resolves each id in turn and either returns a fully populated binding or throws naming the
 * first id not found, so no binding exists with a missing view.
 */
package com.galveza.component_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galveza.component_login.R;
import com.galveza.fontlib.IconTextView;

public final class QyLoginActivityResetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText code;

  @NonNull
  public final IconTextView codeDelete;

  @NonNull
  public final Button completeBtn;

  @NonNull
  public final TextView getCode;

  @NonNull
  public final EditText input;

  @NonNull
  public final IconTextView inputClear;

  @NonNull
  public final LinearLayout layoutCode;

  @NonNull
  public final LinearLayout layoutInput;

  @NonNull
  public final LinearLayout layoutPsw;

  @NonNull
  public final LinearLayout layoutPsw2;

  @NonNull
  public final EditText pswFirst;

  @NonNull
  public final IconTextView pswFirstClear;

  @NonNull
  public final IconTextView pswOpen;

  @NonNull
  public final EditText pswSecond;

  @NonNull
  public final IconTextView pswSecondClear;

  @NonNull
  public final TextView tips;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private QyLoginActivityResetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText code, @NonNull IconTextView codeDelete, @NonNull Button completeBtn,
      @NonNull TextView getCode, @NonNull EditText input, @NonNull IconTextView inputClear,
      @NonNull LinearLayout layoutCode, @NonNull LinearLayout layoutInput,
      @NonNull LinearLayout layoutPsw, @NonNull LinearLayout layoutPsw2,
      @NonNull EditText pswFirst, @NonNull IconTextView pswFirstClear,
      @NonNull IconTextView pswOpen, @NonNull EditText pswSecond,
      @NonNull IconTextView pswSecondClear, @NonNull TextView tips) {
    this.rootView = rootView;
    this.code = code;
    this.codeDelete = codeDelete;
    this.completeBtn = completeBtn;
    this.getCode = getCode;
    this.input = input;
    this.inputClear = inputClear;
    this.layoutCode = layoutCode;
    this.layoutInput = layoutInput;
    this.layoutPsw = layoutPsw;
    this.layoutPsw2 = layoutPsw2;
    this.pswFirst = pswFirst;
    this.pswFirstClear = pswFirstClear;
    this.pswOpen = pswOpen;
    this.pswSecond = pswSecond;
    this.pswSecondClear = pswSecondClear;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyLoginActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyLoginActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater and attaches by hand afterwards, so root is the layout's own
    // root view and not the parent, which bind needs for its cast.
    View root = inflater.inflate(R.layout.qy_login_activity_reset_password, parent, false);
    // A true attachToParent requires a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyLoginActivityResetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each failed lookup breaks out with id still holding the id that was not
    // found, so the code after the block can report it; a successful pass returns from inside and
    // never reaches that code.
    missingId: {
      id = R.id.code;
      // findViewById searches the whole subtree under rootView, including rootView itself, and the
      // cast throws ClassCastException if the view with this id has a different type.
      EditText code = (EditText) rootView.findViewById(id);
      if (code == null) {
        break missingId;
      }

      id = R.id.code_delete;
      IconTextView codeDelete = (IconTextView) rootView.findViewById(id);
      if (codeDelete == null) {
        break missingId;
      }

      id = R.id.complete_btn;
      Button completeBtn = (Button) rootView.findViewById(id);
      if (completeBtn == null) {
        break missingId;
      }

      id = R.id.get_code;
      TextView getCode = (TextView) rootView.findViewById(id);
      if (getCode == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = (EditText) rootView.findViewById(id);
      if (input == null) {
        break missingId;
      }

      id = R.id.input_clear;
      IconTextView inputClear = (IconTextView) rootView.findViewById(id);
      if (inputClear == null) {
        break missingId;
      }

      id = R.id.layout_code;
      LinearLayout layoutCode = (LinearLayout) rootView.findViewById(id);
      if (layoutCode == null) {
        break missingId;
      }

      id = R.id.layout_input;
      LinearLayout layoutInput = (LinearLayout) rootView.findViewById(id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.layout_psw;
      LinearLayout layoutPsw = (LinearLayout) rootView.findViewById(id);
      if (layoutPsw == null) {
        break missingId;
      }

      id = R.id.layout_psw2;
      LinearLayout layoutPsw2 = (LinearLayout) rootView.findViewById(id);
      if (layoutPsw2 == null) {
        break missingId;
      }

      id = R.id.psw_first;
      EditText pswFirst = (EditText) rootView.findViewById(id);
      if (pswFirst == null) {
        break missingId;
      }

      id = R.id.psw_first_clear;
      IconTextView pswFirstClear = (IconTextView) rootView.findViewById(id);
      if (pswFirstClear == null) {
        break missingId;
      }

      id = R.id.psw_open;
      IconTextView pswOpen = (IconTextView) rootView.findViewById(id);
      if (pswOpen == null) {
        break missingId;
      }

      id = R.id.psw_second;
      EditText pswSecond = (EditText) rootView.findViewById(id);
      if (pswSecond == null) {
        break missingId;
      }

      id = R.id.psw_second_clear;
      IconTextView pswSecondClear = (IconTextView) rootView.findViewById(id);
      if (pswSecondClear == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = (TextView) rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      // The root cast assumes the layout's top-level view is a LinearLayout; a different root type
      // throws ClassCastException here.
      return new QyLoginActivityResetPasswordBinding((LinearLayout) rootView, code, codeDelete,
          completeBtn, getCode, input, inputClear, layoutCode, layoutInput, layoutPsw, layoutPsw2,
          pswFirst, pswFirstClear, pswOpen, pswSecond, pswSecondClear, tips);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message;
    // it throws Resources.NotFoundException if the id is not a valid resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
