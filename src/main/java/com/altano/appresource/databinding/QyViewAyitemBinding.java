/*
 * Binds layout qy_view_ayitem, whose LinearLayout root holds two ImageViews, two TextViews and two
 * plain Views. inflate builds the tree, and bind looks up all six in the order shown, from
 * item_home_private_logo to item_message_value, building the wrapper only when each is found. Any
 * absent child ends binding with a NullPointerException carrying that child's resource name. The
 * caller therefore gets either a complete binding or an exception.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

public final class QyViewAyitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemHomePrivateLogo;

  @NonNull
  public final TextView itemMessageLabel;

  @NonNull
  public final View itemMessageLine;

  @NonNull
  public final ImageView itemMessageNext;

  @NonNull
  public final View itemMessageTopLine;

  @NonNull
  public final TextView itemMessageValue;

  private QyViewAyitemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemHomePrivateLogo, @NonNull TextView itemMessageLabel,
      @NonNull View itemMessageLine, @NonNull ImageView itemMessageNext,
      @NonNull View itemMessageTopLine, @NonNull TextView itemMessageValue) {
    this.rootView = rootView;
    this.itemHomePrivateLogo = itemHomePrivateLogo;
    this.itemMessageLabel = itemMessageLabel;
    this.itemMessageLine = itemMessageLine;
    this.itemMessageNext = itemMessageNext;
    this.itemMessageTopLine = itemMessageTopLine;
    this.itemMessageValue = itemMessageValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyViewAyitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyViewAyitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root rather than parent. Attaching is done by hand
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.qy_view_ayitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyViewAyitemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so breaking out leaves the failing ID in id.
    // Checks run in the order shown, so if both label and value are missing, the label's ID is
    // reported.
    missingId: {
      id = R.id.item_home_private_logo;
      ImageView itemHomePrivateLogo = rootView.findViewById(id);
      if (itemHomePrivateLogo == null) {
        break missingId;
      }

      id = R.id.item_message_label;
      TextView itemMessageLabel = rootView.findViewById(id);
      if (itemMessageLabel == null) {
        break missingId;
      }

      // item_message_line and item_message_top_line are bound as plain View, so only their
      // existence is checked, not their class.
      id = R.id.item_message_line;
      View itemMessageLine = rootView.findViewById(id);
      if (itemMessageLine == null) {
        break missingId;
      }

      id = R.id.item_message_next;
      ImageView itemMessageNext = rootView.findViewById(id);
      if (itemMessageNext == null) {
        break missingId;
      }

      id = R.id.item_message_top_line;
      View itemMessageTopLine = rootView.findViewById(id);
      if (itemMessageTopLine == null) {
        break missingId;
      }

      id = R.id.item_message_value;
      TextView itemMessageValue = rootView.findViewById(id);
      if (itemMessageValue == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the tree's root is not a LinearLayout.
      return new QyViewAyitemBinding((LinearLayout) rootView, itemHomePrivateLogo, itemMessageLabel,
          itemMessageLine, itemMessageNext, itemMessageTopLine, itemMessageValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
