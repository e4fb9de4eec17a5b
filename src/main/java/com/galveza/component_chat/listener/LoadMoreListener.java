/*
 * Callback requesting more items, given the count already loaded and the page size.
 */
package com.galveza.component_chat.listener;

public interface LoadMoreListener {
    void loadMore(int numOfLoadedItems, int pageSize);
}
