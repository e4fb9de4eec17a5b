/*
 * Binds a RelativeLayout-rooted option row holding one TextView, found by
 * rc_dialog_popup_item_name. The inflate overloads create the row and pass its root to bind, which
 * either returns a holder for that TextView or throws a NullPointerException naming the id.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

public final class PopupOptionsTextItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rcDialogPopupItemName;

  private PopupOptionsTextItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView rcDialogPopupItemName) {
    this.rootView = rootView;
    this.rcDialogPopupItemName = rcDialogPopupItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupOptionsTextItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rc_dialog_popup_item_name;
      TextView rcDialogPopupItemName = rootView.findViewById(id);
      if (rcDialogPopupItemName == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after the lookup succeeds; a root of another type
      // throws ClassCastException here.
      return new PopupOptionsTextItemBinding((RelativeLayout) rootView, rcDialogPopupItemName);
    }
    // The message joins the fixed prefix with the resource name in package:type/entry form, so a
    // missing row text ends with id/rc_dialog_popup_item_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PopupOptionsTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOptionsTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_options_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
