/*
 * Binds R.layout.qy_view_scan_action_layout: a LinearLayout root holding two FrameLayout
 * containers, each with an IconTextView. inflate builds the tree and bind resolves the four
 * children. bind then reuses the root as scanActionLayout, so the binding's root and that field
 * are one object. Construction happens only after every lookup succeeds.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;
import com.galveza.fontlib.IconTextView;

public final class QyViewScanActionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconTextView actionAlbum;

  @NonNull
  public final FrameLayout actionAlbumLayout;

  @NonNull
  public final IconTextView actionToggle;

  @NonNull
  public final FrameLayout actionToggleLayout;

  /**
   * Same object as rootView; bind casts the root instead of searching for it.
   */
  @NonNull
  public final LinearLayout scanActionLayout;

  private QyViewScanActionLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull IconTextView actionAlbum, @NonNull FrameLayout actionAlbumLayout,
      @NonNull IconTextView actionToggle, @NonNull FrameLayout actionToggleLayout,
      @NonNull LinearLayout scanActionLayout) {
    this.rootView = rootView;
    this.actionAlbum = actionAlbum;
    this.actionAlbumLayout = actionAlbumLayout;
    this.actionToggle = actionToggle;
    this.actionToggleLayout = actionToggleLayout;
    this.scanActionLayout = scanActionLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyViewScanActionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyViewScanActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root, not the parent, so bind gets the right view,
    // and a non-null parent still supplies its layout params. A true flag needs a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.qy_view_scan_action_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyViewScanActionLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run album, album layout, toggle, toggle layout. The first null stops the
    // sequence and leaves its id for the error message.
    missingId: {
      id = R.id.action_album;
      IconTextView actionAlbum = rootView.findViewById(id);
      if (actionAlbum == null) {
        break missingId;
      }

      id = R.id.action_album_layout;
      FrameLayout actionAlbumLayout = rootView.findViewById(id);
      if (actionAlbumLayout == null) {
        break missingId;
      }

      id = R.id.action_toggle;
      IconTextView actionToggle = rootView.findViewById(id);
      if (actionToggle == null) {
        break missingId;
      }

      id = R.id.action_toggle_layout;
      FrameLayout actionToggleLayout = rootView.findViewById(id);
      if (actionToggleLayout == null) {
        break missingId;
      }

      // Taken from the root by cast, not found by id; a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view exception.
      LinearLayout scanActionLayout = (LinearLayout) rootView;

      return new QyViewScanActionLayoutBinding((LinearLayout) rootView, actionAlbum,
          actionAlbumLayout, actionToggle, actionToggleLayout, scanActionLayout);
    }
    // Converts the id of the first missing view into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
