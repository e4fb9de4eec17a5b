/*
 * Single-choice option list in which each row shows an option title and a font icon. The icon is
 * the selected glyph for the row at selectedPosition and the unselected glyph for every other row.
 * The adapter reads selectedPosition but never changes it, so the code using the adapter sets it
 * and triggers the rebind. Glyphs are looked up by name through FontIconUtil.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class IconOptionAdapter extends BaseRecyclerAdapter {
    public Context context;
    /**
     * -1 matches no row, so until this is set every row shows the unselected icon. After changing
     * it, both the old and the new row must be rebound for their icons to update.
     */
    public int selectedPosition = -1;
    public List<FlowCustomClass.Option> options;

    public IconOptionAdapter(Context context, List<FlowCustomClass.Option> options) {
        this.context = context;
        this.options = options;
        // A null list is replaced with an empty one, so getItemCount and binding never see null.
        if (this.options == null) {
            this.options = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        onBindViewHolder((BaseHolder) holder, i);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseHolder holder, int i) {
        super.onBindViewHolder(holder, i);
        // Example: with selectedPosition 2, row 2 gets the selected icon, and rows 0, 1 and 3
        // onward get the unselected one.
        FlowCustomClass.Option option = options.get(i);
        ((IconOptionHolder) holder).titleView.setText(option.title);
        ((IconOptionHolder) holder).iconView.setText(selectedPosition == i ?
                FontIconUtil.getInstance().getIcon("选中") : FontIconUtil.getInstance().getIcon("未选中"));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(LayoutRes.icon_option_item, parent, false);
        return new IconOptionHolder(view);
    }

    public static class IconOptionHolder extends BaseHolder {
        public IconTextView iconView;
        public TextView titleView;

        public IconOptionHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.option_icon);
            titleView = itemView.findViewById(IdRes.option_name);
        }
    }
}
