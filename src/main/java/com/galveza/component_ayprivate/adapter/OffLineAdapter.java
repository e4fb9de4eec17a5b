/*
 * A RecyclerView adapter listing offline enterprises, each row showing the enterprise name and its
 * end time after a localized prefix. Its public items list is filled from outside;
 * SystemUpdateInfoCallback clears it, refills it and calls notifyDataSetChanged. Rows are inflated
 * with the Context passed to the constructor.
 */
package com.galveza.component_ayprivate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.galveza.component_ayprivate.IdRes;
import com.galveza.component_ayprivate.LayoutIds;
import com.galveza.component_ayprivate.StringResourceIds;
import com.galveza.component_ayprivate.bean.OffLineBean;

import java.util.ArrayList;
import java.util.List;

public class OffLineAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Starts empty rather than null, so getItemCount works before any data arrives. Whoever
     * changes it must notify the adapter.
     */
    public List<OffLineBean> items=new ArrayList<>();

    public OffLineAdapter(Context context) {
        this.context=context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(LayoutIds.itemOffLine,parent,false);

        return new OffLineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OffLineViewHolder offLineViewHolder = (OffLineViewHolder) holder;
        OffLineBean offLineBean= items.get(position);
        offLineViewHolder.entNameText.setText(offLineBean.getEnt_name());
        // The end time is appended as returned by the bean, with no formatting.
        String offLineTime = AppResourceUtils.getResourceString(StringResourceIds.endTimePrefix)+ offLineBean.getEnd_time();
        offLineViewHolder.endTimeText.setText(offLineTime);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class OffLineViewHolder extends RecyclerView.ViewHolder{

        public TextView entNameText;
        public TextView endTimeText;

        public OffLineViewHolder(@NonNull View itemView) {
            super(itemView);
            entNameText=itemView.findViewById(IdRes.offLineEntName);
            endTimeText=itemView.findViewById(IdRes.offLineEndTime);
        }
    }
}
