/*
 * Inflates or binds info_search, a LinearLayout with a SearchSuperView and an AYSwipeRecyclerView
 * from an external library. Both inflate overloads inflate without attaching, add the root to the
 * parent only when asked, and then call bind. bind requires both ids before the private
 * constructor runs.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.altano.appresource.view.SearchSuperView;
import com.altano.coreflow.R;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

/** View binding of info_search. */
public final class InfoSearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final SearchSuperView searchView;
    /**
     * Typed as AYSwipeRecyclerView, so the view with the recyclerView id in this layout must be
     * that class or a subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final AYSwipeRecyclerView recyclerView;

    private InfoSearchBinding(@NonNull LinearLayout rootView, @NonNull SearchSuperView searchView, @NonNull AYSwipeRecyclerView recyclerView) {
        this.rootView = rootView;
        this.searchView = searchView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout_width and layout_height do not become LayoutParams
        // until it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the inflated root itself because attachToRoot is false. Any given parent only
        // supplies LayoutParams.
        View root = inflater.inflate(R.layout.info_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static InfoSearchBinding bind(@NonNull View rootView) {
        SearchSuperView searchView = require(rootView, R.id.searchView);
        AYSwipeRecyclerView recyclerView = require(rootView, R.id.recyclerView);
        // The cast requires the info_search root to be a LinearLayout.
        return new InfoSearchBinding((LinearLayout) rootView, searchView, recyclerView);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
