/*
 * Binds R.layout.qy_view_shimmer_load, whose root is a ShimmerFrameLayout wrapping one
 * LinearLayout child. inflate creates the tree and bind checks for that child. The binding then
 * exposes the root twice, as getRoot() and as shimmerLayout.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class QyViewShimmerLoadBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final LinearLayout shimmerChildLayout;

  /**
   * Refers to the same ShimmerFrameLayout as rootView.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  private QyViewShimmerLoadBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull LinearLayout shimmerChildLayout, @NonNull ShimmerFrameLayout shimmerLayout) {
    this.rootView = rootView;
    this.shimmerChildLayout = shimmerChildLayout;
    this.shimmerLayout = shimmerLayout;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyViewShimmerLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyViewShimmerLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root, with layout params taken from
    // parent when one is given. Attaching afterwards calls addView, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.qy_view_shimmer_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyViewShimmerLoadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only shimmerChildLayout is looked up, so it is the one view this exception can name.
    missingId: {
      id = R.id.shimmerChildLayout;
      LinearLayout shimmerChildLayout = rootView.findViewById(id);
      if (shimmerChildLayout == null) {
        break missingId;
      }

      // A root of any other type fails this cast with ClassCastException before the binding is
      // built.
      ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) rootView;

      return new QyViewShimmerLoadBinding((ShimmerFrameLayout) rootView, shimmerChildLayout,
          shimmerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
