// Stand-in for seapeak recyclebundle's BaseRecyclerAdapter (no registry serves the library): a
// RecyclerView adapter whose rows report clicks, long clicks and height changes to listeners.
package com.seapeak.recyclebundle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<VH extends BaseHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<H extends RecyclerView.ViewHolder> {
        void onItemClick(View view, int position, H holder);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public interface OnItemHeightChangedListener {
        void change(Object view, int height);
    }

    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    protected OnItemHeightChangedListener onItemHeightChangedListener;
    // Set by needCalcItemHeight: each bound row then reports its height once it is laid out.
    protected boolean calcItemHeight;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setOnItemHeightChanged(OnItemHeightChangedListener listener) {
        this.onItemHeightChangedListener = listener;
    }

    /**
     * When on, each row bound from now on reports its height to the height listener once it is
     * laid out (used to size a list that does not scroll itself).
     */
    public void needCalcItemHeight(boolean calc) {
        this.calcItemHeight = calc;
    }

    /** RecyclerView binds here; the row goes on to onBindViewHolder(VH, int) below. */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((VH) holder, position);
    }

    /**
     * Wires the row to the listeners. The position is taken when the row is clicked, so rows moved
     * by later inserts or removals report where they are now, counted without any header rows
     * that a HeaderAndFooterRecyclerViewAdapter puts in front.
     */
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(VH holder, int position) {
        final RecyclerView.ViewHolder h = holder;
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int pos = positionOf(h);
                if (pos != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, pos, h);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int pos = positionOf(h);
                return pos != RecyclerView.NO_POSITION && onItemLongClickListener != null
                        && onItemLongClickListener.onItemLongClick(v, pos);
            });
        }
        if (onItemHeightChangedListener != null && !holder.heightWatched) {
            holder.heightWatched = true;
            holder.itemView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                int height = b - t;
                if (height != ob - ot && onItemHeightChangedListener != null) {
                    onItemHeightChangedListener.change(v, height);
                }
            });
        }
        if (calcItemHeight && onItemHeightChangedListener != null) {
            h.itemView.post(() -> {
                if (onItemHeightChangedListener != null) {
                    onItemHeightChangedListener.change(h.itemView, h.itemView.getHeight());
                }
            });
        }
    }

    static int positionOf(RecyclerView.ViewHolder holder) {
        int pos = holder.getBindingAdapterPosition();
        RecyclerView.Adapter<?> outer = holder.getBindingAdapter();
        if (pos != RecyclerView.NO_POSITION && outer instanceof HeaderAndFooterRecyclerViewAdapter) {
            pos -= ((HeaderAndFooterRecyclerViewAdapter) outer).getHeaderViewsCount();
        }
        return pos;
    }
}
