/*
 * Binds a paged view: prevButton and nextButton icons, an indicator layout, a page-number text and
 * a ViewPager2, all under a FrameLayout root. The constructor stores all six views in final
 * fields, and getRoot returns the root for attaching.
 */
package com.galveza.work_world.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.galveza.fontlib.IconTextView;

/**
 * TabPager：左右按钮 + 页码 + 指示 + ViewPager2，root 为 FrameLayout。
 */
public final class TabPagerBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final IconTextView prevButton;

    @NonNull
    public final IconTextView nextButton;

    @NonNull
    public final LinearLayout indicatorLayout;

    @NonNull
    public final TextView pageText;

    @NonNull
    public final ViewPager2 pager;

    /**
     * The two IconTextView arguments share a type, so swapping them at the call site compiles but
     * exchanges which view each button field holds.
     */
    public TabPagerBinding(
            @NonNull FrameLayout rootView,
            @NonNull IconTextView prevButton,
            @NonNull IconTextView nextButton,
            @NonNull LinearLayout indicatorLayout,
            @NonNull TextView pageText,
            @NonNull ViewPager2 pager) {
        this.rootView = rootView;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.indicatorLayout = indicatorLayout;
        this.pageText = pageText;
        this.pager = pager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
