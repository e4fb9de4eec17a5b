/*
 * View binding that holds the app list layout's LinearLayout root and its swipe-enabled recycler
 * view, and returns that LinearLayout from getRoot.
 */
package com.galveza.appcenter.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.seapeak.recyclebundle.AYSwipeRecyclerView;

public final class AppListBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AYSwipeRecyclerView recyclerView;

    public AppListBinding(@NonNull LinearLayout rootView, @NonNull AYSwipeRecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

}
