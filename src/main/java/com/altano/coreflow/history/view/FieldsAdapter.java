/*
 * Turns a list of HistoryRecordBean.Fileds entries into RecyclerView rows, each showing a
 * formatted field label and its value. Rows are inflated from item_history_field. FieldHolder
 * looks up the two text views once per row, and onBindViewHolder fills them by position from the
 * list the constructor received.
 */
package com.altano.coreflow.history.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.entity.HistoryRecordBean;
import com.altano.coreflow.util.SpanUtils;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FieldsAdapter extends BaseRecyclerAdapter<FieldsAdapter.FieldHolder> {
    /**
     * Never null after construction, because a null argument becomes an empty list, so
     * getItemCount returns 0 instead of throwing.
     */
    public List<HistoryRecordBean.Fileds> fields;
    public Context context;

    public FieldsAdapter(List<HistoryRecordBean.Fileds> fields, Context context) {
        this.fields = fields;
        if (fields == null) {
            this.fields = new ArrayList<>();
        }
        this.context = context;
    }

    @Override
    public void onBindViewHolder(FieldHolder holder,int position) {
        super.onBindViewHolder(holder,position);
        HistoryRecordBean.Fileds fileds = fields.get(position);
        // An empty or null old value means there was no earlier value, so only the new value is
        // shown; otherwise both values are passed to SpanUtils.addStrikethroughSpan to build the
        // displayed text.
        if (TextUtils.isEmpty(fileds.getOld_value())) {
            holder.valueView.setText(fileds.getNew_value());
        } else {
            holder.valueView.setText(SpanUtils.addStrikethroughSpan(fileds.getOld_value(), fileds.getNew_value()));
        }
        // The field name is formatted into the history_field_label string resource.
        holder.labelView.setText(context.getString(StringRes.history_field_label, fileds.getField_name()));
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    @NonNull
    @Override
    public FieldHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FieldHolder(LayoutInflater.from(context).inflate(LayoutRes.item_history_field, parent, false));
    }

    public static class FieldHolder extends BaseHolder {
        public TextView labelView;
        public TextView valueView;

        public FieldHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(IdRes.history_field_name);
            valueView = itemView.findViewById(IdRes.history_field_value);
        }
    }
}
