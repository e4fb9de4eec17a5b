/*
 * Lists rich-text colour choices as swatches. Every row shows the same "色块" font icon, tinted with
 * the item's richTextColor. Both framework bind entry points cast to RichTextColorViewHolder and
 * forward to the typed overload. Each row's view carries its position as a tag, and item ids equal
 * positions.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.databinding.ItemIconBinding;
import com.altano.coreflow.workflow.model.RichTextColorJudge;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * <pre>
 *     desc: 富文本颜色选择
 * </pre>
 */
public class RichTextColorAdapter extends BaseRecyclerAdapter {
    public List<RichTextColorJudge> colorJudges;
    public RichTextColorAdapter(Context context, List<RichTextColorJudge> colorJudges) {
        this.colorJudges = colorJudges;
    }

    @Override
    public int getItemCount() {
        return colorJudges.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((RichTextColorViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RichTextColorViewHolder(ItemIconBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBindViewHolder((RichTextColorViewHolder) holder, position);
    }

    public void onBindViewHolder(RichTextColorViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RichTextColorJudge temp = colorJudges.get(position);

        //设置字体文件
        String text= FontIconUtil.getInstance().getIcon("色块");
        holder.iconView.setText(text);
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse. For example, "#FF0000" gives opaque
        // red.
        int color= Color.parseColor(temp.richTextColor);
        holder.iconView.setTextColor(color);

        // Stores the position as an Integer tag on the row, so code holding only the view can
        // recover which colour it shows.
        holder.itemView.setTag(position);
    }

    public static class RichTextColorViewHolder extends BaseHolder {

        public IconTextView iconView;

        public RichTextColorViewHolder(ItemIconBinding binding) {
            super(binding.getRoot());
            // iconView must exist in the item_icon layout bound by ItemIconBinding.
            this.iconView = binding.iconView;
        }
    }
}
