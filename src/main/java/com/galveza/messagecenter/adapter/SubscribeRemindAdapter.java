/*
 * Shows reminder subscription items with a type heading, the item name, and a check image that is
 * visible only when the item's status is true. Holders are built by finding four views in the item
 * layout and wrapping them in a NoticeItemBinding. A heading appears when an item's type differs
 * from the item just before it. Items of one type therefore share a single heading only when they
 * are adjacent in the list. Taps on the content area go to the base adapter's item-click listener
 * together with the holder.
 */
package com.galveza.messagecenter.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.messagecenter.R;
import com.galveza.messagecenter.binding.NoticeItemBinding;
import com.galveza.component_chat.models.SubscribeType;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class SubscribeRemindAdapter extends BaseRecyclerAdapter {

    /**
     * Must be non-null; the row order and the heading logic follow the element order.
     */
    public final List<SubscribeType.SubscribeTypeItem> types;

    public SubscribeRemindAdapter(List<SubscribeType.SubscribeTypeItem> types) {
        this.types = types;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_messagecenter_item_bottom_subscribe_remind, parent, false);
        // viewId tracks the id being looked up, so the exception below names the view that was not
        // found.
        int viewId = R.id.iv_item_checked;
        ImageView icon = view.findViewById(viewId);
        if (icon != null) {
            viewId = R.id.rl_content;
            RelativeLayout container = view.findViewById(viewId);
            if (container != null) {
                viewId = R.id.tv_remind_name;
                TextView titleText = view.findViewById(viewId);
                if (titleText != null) {
                    viewId = R.id.tv_remind_type;
                    TextView subtitleText = view.findViewById(viewId);
                    if (subtitleText != null) {
                        // The root is cast to LinearLayout, so the item layout's root must be one.
                        NoticeItemBinding binding = new NoticeItemBinding((LinearLayout) view, icon, container, titleText, subtitleText);
                        return new SubscribeRemindHolder(binding);
                    }
                }
            }
        }
        // a view required by the item layout is missing
        String resourceName = view.getResources().getResourceName(viewId);
        // Raised during holder creation, before any bind, when the layout lacks one of the four
        // views.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Both base overloads cast to SubscribeRemindHolder, the only holder created here.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        onBindViewHolder((SubscribeRemindHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        onBindViewHolder((SubscribeRemindHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull SubscribeRemindHolder holder, @SuppressLint("RecyclerView") int position) {
        SubscribeType.SubscribeTypeItem subscribeType = types.get(position);
        if (position == 0) {
            //如果是第一个
            holder.binding.subtitleText.setVisibility(View.VISIBLE);
            holder.binding.subtitleText.setText(subscribeType.getType());
        } else {
            // Only the immediate neighbour is compared. For types A, A, B, headings show at
            // positions 0 and 2 and are hidden at 1.
            SubscribeType.SubscribeTypeItem preSubscribeType = types.get(position - 1);
            // This item's getType() must be non-null for equals. Both branches set visibility
            // explicitly because a recycled holder may still have the other state.
            if (subscribeType.getType().equals(preSubscribeType.getType())) {
                //同类型
                holder.binding.subtitleText.setVisibility(View.GONE);
            } else {
                //不同类型
                holder.binding.subtitleText.setVisibility(View.VISIBLE);
                holder.binding.subtitleText.setText(subscribeType.getType());
            }
        }
        holder.binding.titleText.setText(subscribeType.getName());
        // Both cases are set, since a recycled holder keeps the previous row's visibility.
        if (subscribeType.isStatus()) {
            holder.binding.icon.setVisibility(View.VISIBLE);
        } else {
            holder.binding.icon.setVisibility(View.GONE);
        }
        // The lambda captures this bind's position and holder.
        holder.binding.container.setOnClickListener(v -> notifyItemClick(position,holder,v));
    }

    private void notifyItemClick(int position, SubscribeRemindHolder holder, View v) {
        // The listener field is read at tap time, so one set after binding still receives the tap.
        if (onItemClickListener != null){
            onItemClickListener.onItemClick(v,position,holder);
        }
    }

    public static class SubscribeRemindHolder extends BaseHolder {
        public final NoticeItemBinding binding;

        public SubscribeRemindHolder(NoticeItemBinding binding) {
            super(binding.getLayout());
            this.binding = binding;
        }
    }
}
