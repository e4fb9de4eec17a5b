/*
 * Shows the search categories as selectable RecyclerView cells, each with an icon glyph and a name
 * taken from its SearchTypeItem. selectedPosition marks the one highlighted row. onBindViewHolder
 * compares it with each position, and SearchTypeClickListener changes it and refreshes the rows.
 * The host field is how that listener reaches the owning screen.
 */
package com.galveza.component.globalsearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component.globalsearch.R;
import com.galveza.component.globalsearch.model.SearchTypeItem;
import com.galveza.fontlib.IconTextView;

import java.util.List;

public class SearchTypeAdapter extends RecyclerView.Adapter {
    public List<SearchTypeItem> items;
    public Context context;
    /**
     * Starts at 0, so the first category is highlighted until a click changes it. The value is not
     * range-checked, so a position past the list highlights no row.
     */
    public int selectedPosition = 0;
    public SearchTypeHost host;

    public SearchTypeAdapter(Context context, List<SearchTypeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TypeViewHolder viewHolder = (TypeViewHolder) holder;
        SearchTypeItem typeItem = items.get(position);
        viewHolder.icon.setText(typeItem.iconText);
        viewHolder.name.setText(typeItem.name);
        if (selectedPosition == position) {
            viewHolder.icon.setSelected(true);
            viewHolder.name.setSelected(true);
            viewHolder.container.setBackgroundResource(R.drawable.qy_global_search_type_selected);
        } else {
            viewHolder.icon.setSelected(false);
            viewHolder.name.setSelected(false);
            // Unselected rows clear the background explicitly, because a recycled holder may still
            // carry the highlight drawable from an earlier bind.
            viewHolder.container.setBackground(null);
        }
        viewHolder.container.setOnClickListener(new SearchTypeClickListener(this, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.qy_global_search_item_global_search_type, null);
        return new TypeViewHolder(view);
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        public IconTextView icon;
        public TextView name;
        public LinearLayout container;

        public TypeViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_searchType);
            icon = itemView.findViewById(R.id.item_workbench_search_type_img);
            name = itemView.findViewById(R.id.item_workbench_search_type_name);
        }
    }

    /**
     * Declares no methods. SearchTypeClickListener casts the host to SearchFragment, so any other
     * implementation fails with ClassCastException on the first tap.
     */
    public interface SearchTypeHost {
    }
}
