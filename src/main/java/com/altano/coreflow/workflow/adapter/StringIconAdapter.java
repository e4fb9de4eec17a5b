/*
 * Shows a list of strings as font icons. Each string is an icon name looked up through
 * FontIconUtil, and the resulting glyph text is set on the row's IconTextView. Framework bind
 * calls cast the holder and forward to the typed overload, and item ids equal positions.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.databinding.ItemIconBinding;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * <pre>
 *     desc: 文字图标
 * </pre>
 */
public class StringIconAdapter extends BaseRecyclerAdapter {

    public List<String> items;

    public StringIconAdapter(Context context, List<String> items) {
        // The list is used directly, so changes to it show once the adapter is notified. It must
        // not be null, since getItemCount reads its size.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((StringIconViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StringIconViewHolder(ItemIconBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBindViewHolder((StringIconViewHolder) holder, position);
    }

    public void onBindViewHolder(StringIconViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        //设置字体文件
        String text= FontIconUtil.getInstance().getIcon(items.get(position));
        holder.iconView.setText(text);
    }

    public static class StringIconViewHolder extends BaseHolder {

        public IconTextView iconView;

        public StringIconViewHolder(ItemIconBinding binding) {
            super(binding.getRoot());
            // iconView must exist in the item_icon layout bound by ItemIconBinding.
            this.iconView = binding.iconView;
        }
    }
}
