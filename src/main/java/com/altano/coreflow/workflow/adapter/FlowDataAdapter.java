/*
 * Lists FlowData records, showing each record's key-column value in the row's single text view.
 */
package com.altano.coreflow.workflow.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.galveza.flowbase.model.FlowData;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class FlowDataAdapter extends BaseRecyclerAdapter {

    public List<FlowData> items;

    public FlowDataAdapter(List<FlowData> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // items must not be null. Unlike the option adapters, this adapter has no fallback for a
        // null list.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(final BaseHolder holder, int position) {
        // The cast comes before the base bind, so a holder of another type fails before any
        // binding runs.
        FlowDataHolder flowDataHolder = (FlowDataHolder) holder;
        super.onBindViewHolder(flowDataHolder, position);
        FlowData data = items.get(position);

        flowDataHolder.textView.setText(data.getKey_column_value());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating from the parent's context means no context needs to be stored. attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.flow_data_item, parent, false);
        return new FlowDataAdapter.FlowDataHolder(view);
    }

    public static class FlowDataHolder extends BaseHolder {
        public TextView textView;

        public FlowDataHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(IdRes.flow_data_text);
        }
    }
}
