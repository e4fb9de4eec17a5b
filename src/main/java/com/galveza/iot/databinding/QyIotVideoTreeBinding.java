/*
 * Binds the qy_iot_video_tree layout in the same way as the sensor tree binding: a LinearLayout
 * root with a TabLayout and a ViewPager under the same two ids. The inflate overloads create the
 * tree, and bind looks up tab_layout and then view_page, failing on the first one it cannot find.
 * Only the layout resource differs, so a change to the ids or view types must be made in both
 * layouts and both classes.
 */
package com.galveza.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.galveza.iot.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for qy_iot_video_tree.
 */
public final class QyIotVideoTreeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPage;

  private QyIotVideoTreeBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout, @NonNull ViewPager viewPage) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPage = viewPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyIotVideoTreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyIotVideoTreeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not passed to inflate; the root is added below instead. A null parent
    // combined with attachToParent true throws in addView.
    View root = inflater.inflate(R.layout.qy_iot_video_tree, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyIotVideoTreeBinding bind(@NonNull View rootView) {
    // The lookup order sets which missing id is reported: tab_layout is checked before view_page.
    TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
    if (tabLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tab_layout));
    }
    ViewPager viewPage = rootView.findViewById(R.id.view_page);
    if (viewPage == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.view_page));
    }
    // The cast requires the layout's root to be a LinearLayout, matching the type that getRoot
    // returns.
    return new QyIotVideoTreeBinding((LinearLayout) rootView, tabLayout, viewPage);
  }
}
