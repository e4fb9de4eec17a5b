/*
 * Binds a loading list made of an AYSwipeRecyclerView and a ShimmerLoadLayout under one
 * FrameLayout root. Both children are fixed in final fields at construction, and getRoot returns
 * the FrameLayout so the pair is attached as one view.
 */
package com.galveza.work_world.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

/**
 * ShimmerList 列表加载骨架：AYSwipeRecyclerView + ShimmerLoadLayout。
 */
public final class ShimmerListBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final AYSwipeRecyclerView recyclerView;

    @NonNull
    public final ShimmerLoadLayout shimmerLayout;

    /**
     * The three arguments have different types and are taken in root, list, shimmer order.
     */
    public ShimmerListBinding(
            @NonNull FrameLayout rootView,
            @NonNull AYSwipeRecyclerView recyclerView,
            @NonNull ShimmerLoadLayout shimmerLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.shimmerLayout = shimmerLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
