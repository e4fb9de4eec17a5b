package com.galveza.component_ayprivate;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.appresource.view.SearchSuperView;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

/**
 * Views of the list pages (layout swipe_list_ayprivate): an optional search bar, the list and the
 * loading shimmer. The page callbacks call the list recyclerView or refreshView and the shimmer
 * loadingView.
 */
public class ListPageViews {

    public final LinearLayout searchBar;
    public final SearchSuperView searchView;
    public final AYSwipeRecyclerView recyclerView;
    public final AYSwipeRecyclerView refreshView;
    public final ShimmerLoadLayout loadingView;

    public ListPageViews(Activity activity) {
        activity.setContentView(R.layout.swipe_list_ayprivate);
        searchBar = activity.findViewById(R.id.list_search_bar);
        searchView = activity.findViewById(R.id.list_search_view);
        recyclerView = activity.findViewById(R.id.list_view);
        refreshView = recyclerView;
        loadingView = activity.findViewById(R.id.list_loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }
}
