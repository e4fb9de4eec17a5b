/*
 * Typed view binding for the qy_map_fragment_gaode_map layout, whose root is a RelativeLayout. The
 * binding holds its text view and its TextureMapView. inflate builds the tree and hands it to
 * bind, which checks both ids and throws a NullPointerException naming the first one it cannot
 * find.
 */
package com.galveza.component_map.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.TextureMapView;
import com.galveza.component_map.R;

public final class QyMapFragmentGaodeMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextureMapView gaodeMapView;

  private QyMapFragmentGaodeMapBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView contentText, @NonNull TextureMapView gaodeMapView) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.gaodeMapView = gaodeMapView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyMapFragmentGaodeMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyMapFragmentGaodeMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent's layout params but defers attaching to the addView call
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.qy_map_fragment_gaode_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyMapFragmentGaodeMapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing view breaks out of this block with id set to the id that failed, so the code after
    // the block reports that id.
    missingId: {
      id = R.id.content_text;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.gaode_map_view;
      TextureMapView gaodeMapView = rootView.findViewById(id);
      if (gaodeMapView == null) {
        break missingId;
      }

      // The root view is cast without a check, so a layout whose root is not a RelativeLayout
      // fails here with ClassCastException.
      return new QyMapFragmentGaodeMapBinding((RelativeLayout) rootView, contentText, gaodeMapView);
    }
    // Converts the numeric id into its resource name so that the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
