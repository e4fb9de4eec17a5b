// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer.core.ViewerCallback),
// which no registry serves: viewer events; onPageSelected when a page becomes current (also for the
// first page), onRelease for the current page when the viewer closes.
package com.github.iielse.imageviewer.core;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewerCallback {

    default void onPageSelected(int position, RecyclerView.ViewHolder viewHolder) {
    }

    default void onRelease(RecyclerView.ViewHolder viewHolder) {
    }
}
