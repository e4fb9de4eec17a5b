/*
 * Shows operations as icon-and-title rows in a RecyclerView. Each row is inflated by hand into an
 * OperateIconItemBinding, and taps are reported through OnOperateClickListener by way of
 * SheetItemClickListener. The listener has to be set before binding for rows to respond.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.databinding.OperateIconItemBinding;
import com.galveza.flowbase.model.Operate;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class OperateIconAdapter extends RecyclerView.Adapter {

    public List<Operate> operates;
    public OnOperateClickListener listener;

    public OperateIconAdapter(Context context, List<Operate> operates) {
        this.operates = operates;
        // A null list is replaced with an empty one, so getItemCount returns 0 instead of
        // throwing.
        ensureList();
    }

    public final void ensureList() {
        if (operates == null) {
            operates = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The required views are looked up in turn, and id tracks the one being checked, so the
        // exception names the first view that is missing.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.operateIconItem, parent, false);
        int id = IdRes.operateItemIcon;
        IconTextView icon = view.findViewById(id);
        if (icon != null) {
            id = IdRes.operateItemTitle;
            TextView title = view.findViewById(id);
            if (title != null) {
                return new OperateIconViewHolder(new OperateIconItemBinding((LinearLayout) view, icon, title));
            }
        }
        // Reached only when the icon view or the title view is absent from the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        OperateIconViewHolder operateHolder = (OperateIconViewHolder) holder;

        Operate operate = operates.get(position);

        if (listener != null) {
            // The listener reads the holder's position at tap time, rather than this bind-time
            // position.
            holder.itemView.setOnClickListener(new SheetItemClickListener(this, operateHolder));
        }

        operateHolder.title.setText(operate.title);
        // Operations whose type contains "custom" take their icon key from the icon field; all
        // others use the type string itself as the icon key. operate.type has to be non-null here.
        if(operate.type.contains("custom")) {
            operateHolder.icon.setText(FontIconUtil.getInstance().getIcon(operate.icon));
        } else {
            operateHolder.icon.setText(FontIconUtil.getInstance().getIcon(operate.type));
        }
    }

    @Override
    public int getItemCount() {
        return operates.size();
    }

    public static class OperateIconViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public IconTextView icon;

        public OperateIconViewHolder(OperateIconItemBinding binding) {
            super(binding.getRoot());
            icon = binding.operateItemIcon;
            title = binding.operateItemTitle;
        }
    }

    public interface OnOperateClickListener {
        /**
         * Receives the adapter position of the tapped row.
         */
        void onItemClick(int position);
    }
}
