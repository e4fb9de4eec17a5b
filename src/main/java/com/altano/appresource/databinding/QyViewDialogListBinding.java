/*
 * Binds layout qy_view_dialog_list, a RelativeLayout whose one required child is the RecyclerView
 * langList.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

public final class QyViewDialogListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView langList;

  private QyViewDialogListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView langList) {
    this.rootView = rootView;
    this.langList = langList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyViewDialogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyViewDialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout root for bind, with parent supplying layout params.
    // addView requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.qy_view_dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyViewDialogListBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the break path can only report lang_list as missing.
    missingId: {
      id = R.id.lang_list;
      RecyclerView langList = rootView.findViewById(id);
      if (langList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new QyViewDialogListBinding((RelativeLayout) rootView, langList);
    }
    // getResourceName turns the numeric ID into its name, so the NullPointerException message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
