/*
 * Binds a RelativeLayout-rooted option row with an avatar ImageView, an IconTextView, a name
 * TextView and a tips TextView. The inflate overloads build the row and pass its root to bind,
 * which looks up the four children by id in the order avatar, is_current,
 * rc_dialog_popup_item_name, tips. Only when all four exist is a holder returned; otherwise the
 * first absent id is named in a NullPointerException.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;
import com.galveza.fontlib.IconTextView;

public final class PopupOptionsWithAvatarItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final IconTextView isCurrent;

  @NonNull
  public final TextView rcDialogPopupItemName;

  @NonNull
  public final TextView tips;

  private PopupOptionsWithAvatarItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView avatar, @NonNull IconTextView isCurrent,
      @NonNull TextView rcDialogPopupItemName, @NonNull TextView tips) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.isCurrent = isCurrent;
    this.rcDialogPopupItemName = rcDialogPopupItemName;
    this.tips = tips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupOptionsWithAvatarItemBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    // Each failed lookup breaks out with id still set to it; for example, a row lacking both
    // is_current and tips reports is_current and never checks tips.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.is_current;
      // The generic findViewById result is cast to IconTextView on assignment, so a view with this
      // id but of another class throws ClassCastException.
      IconTextView isCurrent = rootView.findViewById(id);
      if (isCurrent == null) {
        break missingId;
      }

      id = R.id.rc_dialog_popup_item_name;
      TextView rcDialogPopupItemName = rootView.findViewById(id);
      if (rcDialogPopupItemName == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      return new PopupOptionsWithAvatarItemBinding((RelativeLayout) rootView, avatar, isCurrent,
          rcDialogPopupItemName, tips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PopupOptionsWithAvatarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOptionsWithAvatarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_options_with_avatar_item, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
