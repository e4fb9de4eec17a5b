package com.galveza.component_chat.listener;

/**
 * Events of a lettered member list: "more" under the group of letterIndex (its rows start at
 * groupPosition) asks for the next page of that group; onItemClick reports a tapped row.
 */
public interface OnLoadMoreListener {
    void onLoadMore(int letterIndex, int groupPosition);

    void onItemClick(int position);
}
