/*
 * Holds a search list screen's views: the LinearLayout root, a swipe recycler list and a search
 * view.
 */
package com.galveza.messagecenter.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.view.SearchSuperView;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

public final class SearchListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final AYSwipeRecyclerView recyclerView;

    @NonNull
    public final SearchSuperView searchView;

    /**
     * searchWrap is accepted but not kept, so the layout wrapping the search view cannot be
     * reached from this binding.
     */
    public SearchListBinding(@NonNull LinearLayout root, @NonNull LinearLayout searchWrap, @NonNull AYSwipeRecyclerView recyclerView, @NonNull SearchSuperView searchView) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.searchView = searchView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
