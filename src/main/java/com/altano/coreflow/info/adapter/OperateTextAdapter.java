/*
 * Lists operations as text-only rows in a RecyclerView and reports taps through
 * OnItemClickListener with the row's current adapter position. The listener is checked at bind
 * time, so it has to be set before rows are bound.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.databinding.OperateTextItemBinding;
import com.galveza.flowbase.model.Operate;

import java.util.ArrayList;
import java.util.List;

public class OperateTextAdapter extends RecyclerView.Adapter<OperateTextAdapter.OperateTextViewHolder> {

    public List<Operate> operates;

    public OperateTextAdapter(List<Operate> operates, Context context) {
        this.operates = operates;
        // A null list is replaced with an empty one.
        ensureList();
    }

    public final void ensureList() {
        if (operates == null) {
            operates = new ArrayList<>();
        }
    }

    @Override public OperateTextViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.operateTextItem, parent, false);
        // The layout has to contain the title view; otherwise the exception names the missing
        // resource.
        int id = IdRes.operateTitle;
        TextView title = view.findViewById(id);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        return new OperateTextViewHolder(
                new OperateTextItemBinding((LinearLayout) view, title));
    }

    @Override public void onBindViewHolder(final OperateTextViewHolder holder, int position) {
        Operate operate = operates.get(position);
        if (listener != null) {
            // The lambda captures the holder, not the position, so the index is read only when the
            // row is tapped.
            holder.itemView.setOnClickListener(v -> dispatchItemClick(holder, v));
        }
        holder.title.setText(operate.title);
    }

    private void dispatchItemClick(OperateTextViewHolder holder, View v) {
        // getAdapterPosition reflects inserts and removals made since binding. While layout
        // updates are pending, RecyclerView can return NO_POSITION (-1), and that value is passed
        // on unchanged.
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override public int getItemCount() {
        return operates.size();
    }

    public static class OperateTextViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public OperateTextViewHolder(OperateTextItemBinding binding) {
            super(binding.getRoot());
            title = binding.operateTitle;
        }
    }

    /**
     * Rows bound while this is null get no click handler.
     */
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
