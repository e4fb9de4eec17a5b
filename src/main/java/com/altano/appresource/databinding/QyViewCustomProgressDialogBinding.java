/*
 * Binds layout qy_view_custom_progress_dialog, exposing a TextView and a HUDIndicatorView under a
 * LinearLayout root. inflate builds the tree, and bind checks id_tv_loadingmsg and then
 * loadingImageView before constructing the wrapper. If one is absent, it throws a
 * NullPointerException with the resource name of the first missing view.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;
import com.galveza.view.HUDIndicatorView;

public final class QyViewCustomProgressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView idTvLoadingmsg;

  @NonNull
  public final HUDIndicatorView loadingImageView;

  private QyViewCustomProgressDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView idTvLoadingmsg, @NonNull HUDIndicatorView loadingImageView) {
    this.rootView = rootView;
    this.idTvLoadingmsg = idTvLoadingmsg;
    this.loadingImageView = loadingImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyViewCustomProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyViewCustomProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so the returned view is its own root. With attachToParent
    // true, the caller must pass a non-null parent for addView.
    View root = inflater.inflate(R.layout.qy_view_custom_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyViewCustomProgressDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.id_tv_loadingmsg;
      TextView idTvLoadingmsg = rootView.findViewById(id);
      if (idTvLoadingmsg == null) {
        break missingId;
      }

      // Reached only when id_tv_loadingmsg was found. If this lookup fails, id now names
      // loadingImageView for the error message.
      id = R.id.loadingImageView;
      HUDIndicatorView loadingImageView = rootView.findViewById(id);
      if (loadingImageView == null) {
        break missingId;
      }

      return new QyViewCustomProgressDialogBinding((LinearLayout) rootView, idTvLoadingmsg,
          loadingImageView);
    }
    // getResourceName converts the failed numeric ID into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
