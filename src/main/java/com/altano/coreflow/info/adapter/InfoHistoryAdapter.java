/*
 * Lists InfoHistory entries, one InfoHistoryModifierView per row, built in code rather than
 * inflated. Each bind hands the view the whole list, its own entry and its position.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.info.model.InfoHistory;
import com.altano.coreflow.info.view.InfoHistoryModifierView;

import java.util.List;

public class InfoHistoryAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<InfoHistory> historyList;

    public InfoHistoryAdapter(Context context, List<InfoHistory> list) {
        this.context = context;
        this.historyList = list;
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so all rows share one view type and one holder kind.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        InfoHistory item = historyList.get(position);
        viewHolder.modifierView.bind(historyList, item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        InfoHistoryModifierView modifierView = new InfoHistoryModifierView(context);
        return new HistoryViewHolder(modifierView);
    }


    public static class HistoryViewHolder extends RecyclerView.ViewHolder {

        public InfoHistoryModifierView modifierView;

        /**
         * itemView must be an InfoHistoryModifierView. onCreateViewHolder always passes one.
         */
        public HistoryViewHolder(View itemView) {
            super(itemView);
            modifierView = (InfoHistoryModifierView) itemView;
        }
    }
}
