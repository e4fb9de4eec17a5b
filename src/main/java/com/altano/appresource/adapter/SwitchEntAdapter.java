/*
 * Shows a list of enterprises in a RecyclerView and marks the row whose eid equals the stored
 * entId. setData replaces the list and redraws all rows. On each bind, the row gets its name, its
 * selected state, a divider on every row but the last, and one of three icon colours. A click on
 * the row passes that row's eid and value to the registered listener.
 */
package com.altano.appresource.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.R;
import com.altano.appresource.entity.EntListBean;
import com.galveza.fontlib.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class SwitchEntAdapter extends RecyclerView.Adapter<SwitchEntAdapter.SwitchEntViewHolder> {
    
    private final Context context;
    /**
     * Starts as an empty list, so getItemCount and setData work before any data arrives.
     */
    private List<EntListBean> entdatas = new ArrayList<>();
    /**
     * Id of the enterprise shown as selected. Changing it through setEntId repaints nothing until
     * the rows are bound again.
     */
    private String entId;
    
    public interface OnItemClickListener {
        void onClick(String eid, String ename);
    }
    
    private SwitchEntAdapter.OnItemClickListener onItemClickListener;
    
    public SwitchEntAdapter(Context context, String entId) {
        this.context = context;
        this.entId = entId;
    }
    
    /**
     * Looks up the row by the position captured when it was bound. Nothing happens if no listener
     * is set.
     */
    private void onItemClicked(int position, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onClick(entdatas.get(position).getEid(), entdatas.get(position).getValue());
        }
    }
    
    @Override
    public int getItemCount() {
        return entdatas.isEmpty() ? 0 : entdatas.size();
    }
    
    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<EntListBean> data) {
        // The adapter holds the caller's list, not a copy, so this clears the list object passed
        // in the previous call, unless that same list is passed again.
        if (entdatas != data && !entdatas.isEmpty()) {
            entdatas.clear();
        }
        this.entdatas = data;
        notifyDataSetChanged();
    }
    
    public void setEntId(String entId) {
        this.entId = entId;
    }
    
    public void setOnItemClickListener(SwitchEntAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    
    @Override
    public void onBindViewHolder(SwitchEntViewHolder holder, int position) {
        holder.itemSwitchEntNameTv.setText(entdatas.get(position).getValue());
        // Rows are recycled, so both branches must set the selected state and the check-mark
        // visibility, or a reused row would keep its old look.
        if (entdatas.get(position).getEid().equals(entId)) {
            holder.itemSwitchEntNameTv.setSelected(true);
            holder.itemSwitchEntSelectedIv.setVisibility(View.VISIBLE);
        }else {
            holder.itemSwitchEntNameTv.setSelected(false);
            holder.itemSwitchEntSelectedIv.setVisibility(View.GONE);
        }
        // The divider is hidden only under the last row. With three rows, positions 0 and 1 show
        // it and position 2 does not.
        holder.bottom_line.setVisibility(position != entdatas.size() - 1 ? View.VISIBLE : View.GONE);
        // Icon colours cycle in threes. For example, position 4 gives 4 % 3 = 1, so it uses the
        // second colour.
        switch (position % 3) {
            case 0:
                holder.iconSwitchEnt.setTextColor(context.getResources().getColor(R.color.qy_view_switch_ent_icon1));
                break;
            case 1:
                holder.iconSwitchEnt.setTextColor(context.getResources().getColor(R.color.qy_view_switch_ent_icon2));
                break;
            case 2:
                holder.iconSwitchEnt.setTextColor(context.getResources().getColor(R.color.qy_view_switch_ent_icon3));
                break;
        }
        ((ViewGroup) holder.itemSwitchEntNameTv.getParent())
                .setOnClickListener(v -> onItemClicked(position, v));
    }
    
    @Override
    @NonNull
    public SwitchEntViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.qy_view_item_switch_ent, parent, false);
        return new SwitchEntViewHolder(view);
        
    }
    
    /**
     * Looks up the four child views once per inflated row, so binding does not search the layout
     * again.
     */
    public static class SwitchEntViewHolder extends RecyclerView.ViewHolder {
        
        public TextView itemSwitchEntNameTv;
        public ImageView itemSwitchEntSelectedIv;
        public View bottom_line;
        public IconTextView iconSwitchEnt;
        
        public SwitchEntViewHolder(@NonNull View itemView) {
            super(itemView);
            itemSwitchEntSelectedIv = this.itemView.findViewById(R.id.item_switch_ent_selected_iv);
            itemSwitchEntNameTv = this.itemView.findViewById(R.id.item_switch_ent_name_tv);
            iconSwitchEnt = this.itemView.findViewById(R.id.icon_switch_ent);
            bottom_line = itemView.findViewById(R.id.bottom_line);
            
        }
    }
}
