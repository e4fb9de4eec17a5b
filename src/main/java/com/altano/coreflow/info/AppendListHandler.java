/*
 * Maps a fetched list into the history screen: it appends every element to the activity's history
 * list, reached through the holder, notifies the adapter, and emits the constructor's string
 * unchanged.
 */
package com.altano.coreflow.info;

import java.util.List;

import io.reactivex.functions.Function;

public class AppendListHandler implements Function<List, String> {

    public final HistoryRequestFunction holder;
    public final String result;

    public AppendListHandler(HistoryRequestFunction holder, String s) {
        this.holder = holder;
        this.result = s;
    }

    @Override
    public String apply(List operates) {
        holder.activity.historyList.addAll(operates);
        holder.activity.adapter.notifyItemRangeInserted(0, holder.activity.historyList.size());
        return result;
    }
}
