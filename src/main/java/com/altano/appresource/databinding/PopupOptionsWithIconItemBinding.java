/*
 * Holds the views of layout popup_options_with_icon_item in final fields, so callers do not repeat
 * lookups. Both inflate overloads build the view tree and pass it to bind. bind checks each
 * required child and then constructs the instance. bind can also wrap a tree that was inflated
 * elsewhere.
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
import com.galveza.fontlib.IconTextView;

public final class PopupOptionsWithIconItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IconTextView iconName;

  @NonNull
  public final TextView rcDialogPopupItemName;

  private PopupOptionsWithIconItemBinding(@NonNull RelativeLayout rootView,
      @NonNull IconTextView iconName, @NonNull TextView rcDialogPopupItemName) {
    this.rootView = rootView;
    this.iconName = iconName;
    this.rcDialogPopupItemName = rcDialogPopupItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupOptionsWithIconItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOptionsWithIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's own root, which bind casts, while
    // parent still supplies the layout params. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.popup_options_with_icon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupOptionsWithIconItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the first missing ID. For example,
    // if icon_name exists but rc_dialog_popup_item_name does not, the message names
    // rc_dialog_popup_item_name.
    missingId: {
      id = R.id.icon_name;
      IconTextView iconName = rootView.findViewById(id);
      if (iconName == null) {
        break missingId;
      }

      id = R.id.rc_dialog_popup_item_name;
      TextView rcDialogPopupItemName = rootView.findViewById(id);
      if (rcDialogPopupItemName == null) {
        break missingId;
      }

      return new PopupOptionsWithIconItemBinding((RelativeLayout) rootView, iconName,
          rcDialogPopupItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
