/*
 * Wraps the inflated share-item layout and gives typed access to its image view and its name text
 * view. Both inflate overloads lead into bind, which resolves every child by ID. It either returns
 * the finished binding or throws an exception naming the first child it could not find.
 */
package com.galveza.component_share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galveza.component_share.R;

public final class QyShareItemShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemShareImg;

  @NonNull
  public final TextView itemShareName;

  private QyShareItemShareBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemShareImg,
      @NonNull TextView itemShareName) {
    this.rootView = rootView;
    this.itemShareImg = itemShareImg;
    this.itemShareName = itemShareName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyShareItemShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach, and the view is added to parent afterwards only when
   * attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static QyShareItemShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.qy_share_item_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyShareItemShareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The image is looked up first and the name second. If the image is missing, the name is never
    // searched and the error reports item_share_img.
    missingId: {
      id = R.id.item_share_img;
      ImageView itemShareImg = rootView.findViewById(id);
      if (itemShareImg == null) {
        break missingId;
      }

      id = R.id.item_share_name;
      TextView itemShareName = rootView.findViewById(id);
      if (itemShareName == null) {
        break missingId;
      }

      // The root is cast, so only a view tree whose root is a LinearLayout can be bound.
      return new QyShareItemShareBinding((LinearLayout) rootView, itemShareImg, itemShareName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
