package com.altano.coreflow.workflow;

import com.seapeak.recyclebundle.AYSwipeRecyclerView;

/**
 * A page listing flow records: its swipe list, reloaded from the first page after an operation.
 */
public class ListOwner {

    public final AYSwipeRecyclerView swipeRecyclerView;

    public ListOwner(AYSwipeRecyclerView swipeRecyclerView) {
        this.swipeRecyclerView = swipeRecyclerView;
    }
}
