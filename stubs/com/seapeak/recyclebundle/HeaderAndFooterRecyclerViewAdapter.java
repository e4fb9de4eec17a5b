// Stand-in for seapeak recyclebundle's HeaderAndFooterRecyclerViewAdapter (no registry serves the
// library): wraps a RecyclerView adapter and adds header rows before its items, footer rows after
// them, and an empty-view row in place of the items while the wrapped adapter has none.
package com.seapeak.recyclebundle;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Header, footer and empty rows get view types from here up, one per view ever shown, so a
    // replaced header never reuses the holder of the view it replaced.
    private static final int TYPE_FIXED = Integer.MIN_VALUE;
    private final List<View> fixedViews = new ArrayList<>();

    private RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private View emptyView;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (showingEmpty(0)) notifyDataSetChanged();
            else notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (showingEmpty(0)) notifyDataSetChanged();
            else notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Going from no items to some swaps the empty row out, so everything is redrawn.
            if (emptyView != null && innerAdapter.getItemCount() == itemCount) notifyDataSetChanged();
            else notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (showingEmpty(0)) notifyDataSetChanged();
            else notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int h = headerViews.size();
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + h + i, toPosition + h + i);
            }
        }
    };

    public HeaderAndFooterRecyclerViewAdapter() {
    }

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        setAdapter(innerAdapter);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(observer);
        }
        innerAdapter = adapter;
        if (innerAdapter != null) {
            innerAdapter.registerAdapterDataObserver(observer);
        }
        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View header) {
        if (header == null || headerViews.contains(header)) return;
        headerViews.add(header);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View header) {
        if (headerViews.remove(header)) notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footer == null || footerViews.contains(footer)) return;
        footerViews.add(footer);
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        if (footerViews.remove(footer)) notifyDataSetChanged();
    }

    /** The view shown as the only row between headers and footers while the wrapped adapter is empty; null for none. */
    public void setEmptyView(View view) {
        if (emptyView == view) return;
        emptyView = view;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    public View getHeaderView() {
        return headerViews.isEmpty() ? null : headerViews.get(0);
    }

    public View getFooterView() {
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    private int innerCount() {
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }

    private boolean showingEmpty(int extra) {
        return emptyView != null && innerCount() + extra == 0;
    }

    private int bodyCount() {
        return showingEmpty(0) ? 1 : innerCount();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + bodyCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int h = headerViews.size();
        if (position < h) return fixedType(headerViews.get(position));
        int body = bodyCount();
        if (position < h + body) {
            return showingEmpty(0) ? fixedType(emptyView) : innerAdapter.getItemViewType(position - h);
        }
        return fixedType(footerViews.get(position - h - body));
    }

    private int fixedType(View view) {
        int i = fixedViews.indexOf(view);
        if (i < 0) {
            fixedViews.add(view);
            i = fixedViews.size() - 1;
        }
        return TYPE_FIXED + i;
    }

    @Override
    public long getItemId(int position) {
        int h = headerViews.size();
        if (position >= h && position < h + innerCount() && !showingEmpty(0)) {
            return innerAdapter.getItemId(position - h);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FIXED && viewType < TYPE_FIXED + fixedViews.size()) {
            return new FixedHolder(fixedViews.get(viewType - TYPE_FIXED));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int h = headerViews.size();
        if (holder instanceof FixedHolder) return;
        innerAdapter.onBindViewHolder(holder, position - h);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int h = headerViews.size();
        if (holder instanceof FixedHolder) return;
        innerAdapter.onBindViewHolder(holder, position - h, payloads);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (innerAdapter != null) innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (innerAdapter != null) innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedHolder)) innerAdapter.onViewRecycled(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedHolder)) innerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedHolder)) innerAdapter.onViewDetachedFromWindow(holder);
    }

    /** Holder of a header, footer or empty row; the view is detached from any old parent first. */
    static final class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(detach(view));
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        private static View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }
}
