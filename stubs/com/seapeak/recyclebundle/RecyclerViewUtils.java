// Stand-in for seapeak recyclebundle's RecyclerViewUtils (no registry serves the library): header,
// footer and empty-view helpers for a RecyclerView whose adapter is a
// HeaderAndFooterRecyclerViewAdapter. Other adapters are left alone.
package com.seapeak.recyclebundle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {

    static HeaderAndFooterRecyclerViewAdapter wrapper(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        return adapter instanceof HeaderAndFooterRecyclerViewAdapter ? (HeaderAndFooterRecyclerViewAdapter) adapter : null;
    }

    /** Makes view the list's header, replacing an earlier one. */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter == null) return;
        View old = adapter.getHeaderView();
        if (old == view) return;
        if (old != null) adapter.removeHeaderView(old);
        adapter.addHeaderView(view);
    }

    /** Shows view in place of the rows while the wrapped adapter has none. */
    public static void setEmptyView(RecyclerView recyclerView, View view) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter != null) adapter.setEmptyView(view);
    }

    public static void removeEmptyView(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter != null) adapter.setEmptyView(null);
    }

    /** Removes the footer row (the loading footer), if there is one. */
    public static void removeFooterView(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = wrapper(recyclerView);
        if (adapter != null && adapter.getFooterView() != null) {
            adapter.removeFooterView(adapter.getFooterView());
        }
    }
}
