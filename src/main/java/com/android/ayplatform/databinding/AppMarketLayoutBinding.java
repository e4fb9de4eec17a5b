/*
 * Binds the app-market layout, a LinearLayout root holding a progress bar and an AYWebLayout. Both
 * inflate methods inflate app_market_layout and pass its root to bind. Bind can also be called on
 * a view that is already inflated; it looks up both children and keeps them, with the root, in
 * final fields.
 */
package com.android.ayplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.android.ayplatform.R;
import com.galveza.component.webview.ay.AYWebLayout;

/**
 * View binding for app_market_layout.
 */
public final class AppMarketLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AYWebLayout webLayout;

  private AppMarketLayoutBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar, @NonNull AYWebLayout webLayout) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webLayout = webLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppMarketLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppMarketLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies only the layout params here, and the view is added below with addView.
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.app_market_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppMarketLayoutBinding bind(@NonNull View rootView) {
    ProgressBar progressBar = rootView.findViewById(R.id.app_market_progress);
    if (progressBar == null) {
      // Fails at once and names the missing id's resource, so a layout edit that drops this view
      // is caught here.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.app_market_progress));
    }
    AYWebLayout webLayout = rootView.findViewById(R.id.app_market_web);
    if (webLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.app_market_web));
    }
    // The cast requires the layout's root to be a LinearLayout; any other root type throws
    // ClassCastException.
    return new AppMarketLayoutBinding((LinearLayout) rootView, progressBar, webLayout);
  }
}
