/*
 * Binds the search_slave_item layout: a LinearLayout root holding a SearchSuperView (searchView)
 * and an AYSwipeRecyclerView (recyclerView). inflate builds the tree, and bind resolves both
 * children through require and casts the root. The binding keeps the same three views for its
 * life; root is public as well as returned by getRoot.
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

/** View binding of search_slave_item. */
public final class SearchSlaveItemBinding implements ViewBinding {
    /**
     * This is the same object getRoot returns.
     */
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final SearchSuperView searchView;
    @NonNull
    public final AYSwipeRecyclerView recyclerView;

    private SearchSlaveItemBinding(@NonNull LinearLayout rootView, @NonNull SearchSuperView searchView, @NonNull AYSwipeRecyclerView recyclerView) {
        this.root = rootView;
        this.searchView = searchView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SearchSlaveItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchSlaveItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent only to build layout params from the layout's attributes.
        // Attachment happens on the next line when attachToParent is true, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.search_slave_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static SearchSlaveItemBinding bind(@NonNull View rootView) {
        SearchSuperView searchView = require(rootView, R.id.searchView);
        AYSwipeRecyclerView recyclerView = require(rootView, R.id.recyclerView);
        // searchView is looked up before recyclerView, so when both are missing the exception
        // names searchView. The root must be a LinearLayout, or the cast throws
        // ClassCastException.
        return new SearchSlaveItemBinding((LinearLayout) rootView, searchView, recyclerView);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        // The result is cast unchecked to T. A view of another type under this id throws
        // ClassCastException at the assignment in bind.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
