/*
 * Lists associated data records in a RecyclerView. Each row shows the record's key column value as
 * its title and a fixed expand-style glyph from the icon font. Items start as an empty list and
 * are filled through the public items field.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.model.AssociatedData;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

// 关联关联项，关联数据
public class AssociatedDataAdapter extends BaseRecyclerAdapter {

    public Context context;
    /**
     * Starts empty rather than null, so getItemCount returns 0 before any data is assigned.
     */
    public List<AssociatedData> items = new ArrayList<>();

    public AssociatedDataAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AssociatedDataHolder(LayoutInflater.from(context)
                .inflate(LayoutRes.item_associated_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Forwarded to the typed overload. Rows are always built as AssociatedDataHolder, so the
        // cast holds.
        onBindViewHolder((AssociatedDataHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBindViewHolder((AssociatedDataHolder) holder, position);
    }

    public void onBindViewHolder(AssociatedDataHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final AssociatedData item = items.get(position);
        holder.title.setText(item.getKeyColumnValue());
        // Every row gets the same icon, looked up by name in the icon font. It does not depend on
        // the item.
        holder.icon.setText(FontIconUtil.getInstance().getIcon("向右展开"));
    }

    public static class AssociatedDataHolder extends BaseHolder {
        public TextView title;
        public IconTextView icon;

        public AssociatedDataHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(IdRes.associated_data_title);
            icon = itemView.findViewById(IdRes.associated_data_icon);
        }
    }
}
