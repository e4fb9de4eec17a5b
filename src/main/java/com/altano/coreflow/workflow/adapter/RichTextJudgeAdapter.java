/*
 * Lists rich-text formatting options as font icons, one per RichTextJudge. The icon is looked up
 * by the item's richText name and shown selected when the item's isSelected flag is set. Framework
 * bind calls are cast and forwarded to the typed overload, and item ids equal positions.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.databinding.ItemRichTextBinding;
import com.altano.coreflow.workflow.model.RichTextJudge;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * <pre>
 *     desc: 富文本编辑 设置
 * </pre>
 */
public class RichTextJudgeAdapter extends BaseRecyclerAdapter {
    public List<RichTextJudge> judges;
    public RichTextJudgeAdapter(Context context, List<RichTextJudge> judges) {
        this.judges = judges;
    }

    @Override
    public int getItemCount() {
        return judges.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((RichTextViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RichTextViewHolder(ItemRichTextBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBindViewHolder((RichTextViewHolder) holder, position);
    }

    public void onBindViewHolder(RichTextViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RichTextJudge temp = judges.get(position);

        //设置字体文件
        String text= FontIconUtil.getInstance().getIcon(temp.richText);
        holder.iconView.setText(text);

        //是否选中
        if (temp.isSelected){
            // Both branches set the state explicitly, so a recycled holder never keeps the
            // previous item's selection.
            holder.iconView.setSelected(true);
        }else {
            holder.iconView.setSelected(false);
        }
    }

    public static class RichTextViewHolder extends BaseHolder {

        public IconTextView iconView;

        public RichTextViewHolder(ItemRichTextBinding binding) {
            super(binding.getRoot());
            this.iconView = binding.iconView;
        }
    }
}
