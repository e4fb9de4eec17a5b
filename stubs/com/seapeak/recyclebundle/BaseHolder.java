// Stand-in for seapeak recyclebundle's BaseHolder (no registry serves the library): the view holder
// every BaseRecyclerAdapter row extends.
package com.seapeak.recyclebundle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder extends RecyclerView.ViewHolder {

    /** The row's root view, the same as itemView. */
    public View mView;

    // Set once BaseRecyclerAdapter watches this row's height, so the watcher is added only once.
    boolean heightWatched;

    public BaseHolder(View itemView) {
        super(itemView);
        mView = itemView;
    }

    /** The row's root view, the same as itemView. */
    public View getMainView() {
        return mView;
    }
}
