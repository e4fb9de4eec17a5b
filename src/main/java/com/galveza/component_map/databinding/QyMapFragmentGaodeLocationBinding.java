/*
 * Typed view binding for the qy_map_fragment_gaode_location layout, whose root is a
 * CoordinatorLayout. inflate creates the view tree and passes it to bind. bind looks up each
 * required id in turn, and the first id that is absent aborts with a NullPointerException naming
 * that resource. The resulting object holds final references to the views, so callers use the
 * fields instead of calling findViewById again.
 */
package com.galveza.component_map.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.TextureMapView;
import com.galveza.component_map.R;
import com.galveza.fontlib.IconTextView;

public final class QyMapFragmentGaodeLocationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextureMapView bmapView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final IconTextView clearBtn;

  @NonNull
  public final EditText edit;

  @NonNull
  public final View inSearch;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final RelativeLayout layoutTop;

  @NonNull
  public final LinearLayout linear;

  @NonNull
  public final ImageView locIcon;

  /**
   * Same object as the root, since bind casts the root view here instead of looking up an id.
   */
  @NonNull
  public final CoordinatorLayout mainLayout;

  @NonNull
  public final FrameLayout mapFramlayout;

  @NonNull
  public final View overTouchView;

  @NonNull
  public final RecyclerView poiList;

  @NonNull
  public final ImageView resetLocation;

  @NonNull
  public final FrameLayout searchLayout;

  private QyMapFragmentGaodeLocationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextureMapView bmapView, @NonNull TextView cancel, @NonNull IconTextView clearBtn,
      @NonNull EditText edit, @NonNull View inSearch, @NonNull LinearLayout layoutBottom,
      @NonNull RelativeLayout layoutTop, @NonNull LinearLayout linear, @NonNull ImageView locIcon,
      @NonNull CoordinatorLayout mainLayout, @NonNull FrameLayout mapFramlayout,
      @NonNull View overTouchView, @NonNull RecyclerView poiList, @NonNull ImageView resetLocation,
      @NonNull FrameLayout searchLayout) {
    this.rootView = rootView;
    this.bmapView = bmapView;
    this.cancel = cancel;
    this.clearBtn = clearBtn;
    this.edit = edit;
    this.inSearch = inSearch;
    this.layoutBottom = layoutBottom;
    this.layoutTop = layoutTop;
    this.linear = linear;
    this.locIcon = locIcon;
    this.mainLayout = mainLayout;
    this.mapFramlayout = mapFramlayout;
    this.overTouchView = overTouchView;
    this.poiList = poiList;
    this.resetLocation = resetLocation;
    this.searchLayout = searchLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyMapFragmentGaodeLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyMapFragmentGaodeLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout params.
    // Attaching is done by addView below, which requires a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.qy_map_fragment_gaode_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyMapFragmentGaodeLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still holding the failing id, so the
    // code after the block can report which view is missing.
    missingId: {
      id = R.id.bmapView;
      TextureMapView bmapView = rootView.findViewById(id);
      if (bmapView == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      IconTextView clearBtn = rootView.findViewById(id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.edit;
      EditText edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.in_search;
      View inSearch = rootView.findViewById(id);
      if (inSearch == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = rootView.findViewById(id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_top;
      RelativeLayout layoutTop = rootView.findViewById(id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.linear;
      LinearLayout linear = rootView.findViewById(id);
      if (linear == null) {
        break missingId;
      }

      id = R.id.loc_icon;
      ImageView locIcon = rootView.findViewById(id);
      if (locIcon == null) {
        break missingId;
      }

      // The root itself must be a CoordinatorLayout, otherwise this cast throws
      // ClassCastException.
      CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

      id = R.id.map_framlayout;
      FrameLayout mapFramlayout = rootView.findViewById(id);
      if (mapFramlayout == null) {
        break missingId;
      }

      id = R.id.overTouchView;
      View overTouchView = rootView.findViewById(id);
      if (overTouchView == null) {
        break missingId;
      }

      id = R.id.poi_list;
      RecyclerView poiList = rootView.findViewById(id);
      if (poiList == null) {
        break missingId;
      }

      id = R.id.reset_location;
      ImageView resetLocation = rootView.findViewById(id);
      if (resetLocation == null) {
        break missingId;
      }

      id = R.id.search_layout;
      FrameLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      // Reached only when all 14 lookups have found a view.
      return new QyMapFragmentGaodeLocationBinding((CoordinatorLayout) rootView, bmapView, cancel,
          clearBtn, edit, inSearch, layoutBottom, layoutTop, linear, locIcon, mainLayout,
          mapFramlayout, overTouchView, poiList, resetLocation, searchLayout);
    }
    // getResourceName gives the full "package:type/entry" form, so the message names the exact
    // view id that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
