/*
 * Binds a screen made of a swipe-refresh layout, a nested scroll view, a NoScrollListView, a
 * loading footer and an empty-state prompt. inflate creates the view tree from the layout and
 * passes it to bind. bind looks each of the five children up by id in a fixed order and fails on
 * the first one missing. The root must be a LinearLayout containing all of them.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;
import com.altano.coreflow.view.NoScrollListView;
import com.altano.coreflow.view.PromptView;
import com.seapeak.recyclebundle.FloatLoadingFooter;

/** View binding of data_source_magnifier. */
public final class DataSourceMagnifierBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final NoScrollListView listView;
    @NonNull
    public final FloatLoadingFooter footer;
    @NonNull
    public final PromptView emptyView;

    /**
     * Private: the only way to get an instance is bind, called directly or through inflate, so
     * every field has passed require's null check.
     */
    private DataSourceMagnifierBinding(@NonNull LinearLayout rootView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull NestedScrollView scrollView, @NonNull NoScrollListView listView, @NonNull FloatLoadingFooter footer, @NonNull PromptView emptyView) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.scrollView = scrollView;
        this.listView = listView;
        this.footer = footer;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DataSourceMagnifierBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DataSourceMagnifierBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets parent supply layout parameters while keeping
        // the returned view the layout's root; when attaching is requested, it is done afterwards
        // with addView.
        View root = inflater.inflate(R.layout.data_source_magnifier, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static DataSourceMagnifierBinding bind(@NonNull View rootView) {
        SwipeRefreshLayout swipeRefresh = require(rootView, R.id.swipeRefresh);
        NestedScrollView scrollView = require(rootView, R.id.scrollView);
        NoScrollListView listView = require(rootView, R.id.listView);
        FloatLoadingFooter footer = require(rootView, R.id.footer);
        PromptView emptyView = require(rootView, R.id.emptyView);
        return new DataSourceMagnifierBinding((LinearLayout) rootView, swipeRefresh, scrollView, listView, footer, emptyView);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        // findViewById searches the root and all its descendants and returns null when no view
        // carries the id; that null is turned into an exception naming the resource.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
