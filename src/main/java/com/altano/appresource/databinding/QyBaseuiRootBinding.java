/*
 * Binds layout qy_baseui_root, a RelativeLayout holding an ImageView, two LinearLayouts and a
 * plain View. inflate creates the tree, and bind resolves the four children in declaration order,
 * building the wrapper only when all are found. The public fields expose those children, while
 * getRoot returns the RelativeLayout itself.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

public final class QyBaseuiRootBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView activityBgView;

  @NonNull
  public final LinearLayout rootLayoutBody;

  @NonNull
  public final LinearLayout rootLayoutHead;

  @NonNull
  public final View statusHeightView;

  private QyBaseuiRootBinding(@NonNull RelativeLayout rootView, @NonNull ImageView activityBgView,
      @NonNull LinearLayout rootLayoutBody, @NonNull LinearLayout rootLayoutHead,
      @NonNull View statusHeightView) {
    this.rootView = rootView;
    this.activityBgView = activityBgView;
    this.rootLayoutBody = rootLayoutBody;
    this.rootLayoutHead = rootLayoutHead;
    this.statusHeightView = statusHeightView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyBaseuiRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyBaseuiRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view as the layout root for bind. parent, if given,
    // supplies layout params, and the later addView fails if parent is null while attachToParent
    // is true.
    View root = inflater.inflate(R.layout.qy_baseui_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyBaseuiRootBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.activity_bg_view;
      ImageView activityBgView = rootView.findViewById(id);
      if (activityBgView == null) {
        break missingId;
      }

      id = R.id.root_layout_body;
      LinearLayout rootLayoutBody = rootView.findViewById(id);
      if (rootLayoutBody == null) {
        break missingId;
      }

      id = R.id.root_layout_head;
      LinearLayout rootLayoutHead = rootView.findViewById(id);
      if (rootLayoutHead == null) {
        break missingId;
      }

      // statusHeightView is typed as a plain View, so any view class with this ID is accepted;
      // only its presence is checked.
      id = R.id.status_height_view;
      View statusHeightView = rootView.findViewById(id);
      if (statusHeightView == null) {
        break missingId;
      }

      return new QyBaseuiRootBinding((RelativeLayout) rootView, activityBgView, rootLayoutBody,
          rootLayoutHead, statusHeightView);
    }
    // Here id is the ID of the first lookup that returned null. For example, it is
    // root_layout_head when activity_bg_view and root_layout_body were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
