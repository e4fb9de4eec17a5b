/*
 * Shows POI results in a RecyclerView with a checkmark on the selected row, plus an optional
 * single empty-state row. Item count and view type work together here. When the list is null or
 * empty, getItemCount yields one row only if the empty view is enabled and loading is false, and
 * getItemViewType marks that row as type 0 so onCreateViewHolder inflates the empty layout.
 * loading starts true, so no empty row appears until setLoading(false). Clicks go through
 * dispatchItemClick to the one OnItemClickListener, and selection changes are redrawn by notifying
 * the whole data set.
 */
package app.map.poi;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;

import java.util.List;

import app.theme.res.IdRes;
import app.theme.res.LayoutRes;

public final class PoiAdapter extends RecyclerView.Adapter<PoiAdapter.PoiViewHolder> {
    public LayoutInflater  inflater;
    /**
     * Index of the checked row. It starts at 0, so the first row is checked until changed; -1
     * matches no row.
     */
    public int             selectedPosition;
    public List<? extends PoiItem> listData;
    public boolean emptyViewEnabled;
    /**
     * While true, an empty list shows no rows at all instead of the empty row.
     */
    public boolean loading;
    public OnItemClickListener itemClickListener;

    public PoiAdapter(@NonNull LayoutInflater layoutInflater, @Nullable List<? extends PoiItem> list) {
        this.inflater = layoutInflater;
        this.listData = list;
        this.loading = true;
    }

    /**
     * Reads straight from the list, so it throws when the list is null or the position is out of
     * range, including for the empty row.
     */
    public final PoiItem getItem(int position) {
        List<? extends PoiItem> dataList = this.listData;
        return dataList.get(position);
    }

    @NonNull
    @Override
    public PoiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is the empty-state row; any other type gets the normal item layout.
        return viewType == 0 ? new PoiViewHolder(inflater.inflate(LayoutRes.poi_empty_item, parent, false)) :
                new PoiViewHolder(inflater.inflate(LayoutRes.poi_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PoiViewHolder holder, int position) {
        // The click handler captures the position at bind time and reports that index. The empty
        // row gets the handler too.
        if (itemClickListener != null)
            holder.itemView.setOnClickListener(view -> dispatchItemClick(PoiAdapter.this, position, holder,view));

        // The empty row has no data, so its layout is left as inflated.
        if (listData == null || listData.isEmpty()) return;

        PoiItem item = listData.get(position);
        TextView titleView = holder.itemView.findViewById(IdRes.poi_title);
        TextView snippetView = holder.itemView.findViewById(IdRes.poi_snippet);
        ImageView checkmarkView = holder.itemView.findViewById(IdRes.poi_check);
        titleView.setText(item.getTitle());
        snippetView.setText(item.getSnippet());
        // INVISIBLE keeps the checkmark's space, so unchecked rows lay out the same as the checked
        // one.
        if (position == selectedPosition)
            checkmarkView.setVisibility(View.VISIBLE);
        else
            checkmarkView.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // Example: an empty list with emptyViewEnabled true and loading false gives 1, and the
        // same list with loading true gives 0; three items give 3 whatever the flags are.
        if (listData != null && !listData.isEmpty())
            return listData.size();
        else
            return (emptyViewEnabled && !loading) ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Without the empty view every row is type 1, and an empty list then has a count of 0
        // anyway.
        if (emptyViewEnabled) {
            if (listData == null || listData.isEmpty())
                return 0;
            return 1;
        }
        return 1;
    }

    public static final void dispatchItemClick(@NonNull PoiAdapter poiAdapter, int position, @NonNull PoiViewHolder poiViewHolder, View view) {
        OnItemClickListener onItemClickListener = poiAdapter.itemClickListener;
        // Reached only through the handler set in onBindViewHolder, which is installed only when a
        // listener is present.
        onItemClickListener.onItemClick(view, position, poiViewHolder);
    }

    public static final class PoiViewHolder extends RecyclerView.ViewHolder {
        public PoiViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position, RecyclerView.ViewHolder holder);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void clearSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the empty row appears or disappears only on the next data change.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final void setItemClickListener(@NonNull OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public final void setEmptyViewEnabled(boolean enabled) {
        this.emptyViewEnabled = enabled;
    }

    /**
     * Unlike clearSelection, this does not notify, so the checkmark moves only on the next redraw.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void setListData(@Nullable List<? extends PoiItem> list) {
        // With the empty view enabled, a new list resets the selection to -1; otherwise the old
        // index carries over to the new list.
        if (this.emptyViewEnabled) {
            this.selectedPosition = -1;
        }
        this.listData = list;
        notifyDataSetChanged();
    }
}
