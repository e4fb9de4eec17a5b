/*
 * A single-choice RecyclerView list of enterprise identities. Each row shows the enterprise name,
 * its main job names joined with "-" and a highlight for the row whose entId equals selectedEntId.
 * Tapping a row's container reports that row's entId and name to the optional listener. The
 * adapter never changes selectedEntId itself, so the caller must update it and refresh for the
 * highlight to move. Views are found by id in the holder, which also sets the font icon once per
 * holder.
 */
package com.galveza.component_ayprivate.adapter;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.galveza.component_ayprivate.ColorRes;
import com.galveza.component_ayprivate.IdRes;
import com.galveza.component_ayprivate.LayoutIds;
import com.galveza.component_ayprivate.StringResourceIds;
import com.galveza.component_ayprivate.bean.EntJob;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * 单选的企业身份列表
 */
public class EntJobSelectAdapter extends BaseRecyclerAdapter{

    public List<EntJob> jobs;
    public String selectedEntId;
    /**
     * Optional listener. While it is null, taps do nothing.
     */
    public OnEntClickListener listener;

    public EntJobSelectAdapter(List<EntJob> jobs,String selectedId) {
        this.jobs=jobs;
        this.selectedEntId=selectedId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemEntJob,parent,false);
        return new EntJobViewHolder(view);
    }

    public void onBindViewHolder(EntJobViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);

        EntJob entJob=jobs.get(position);
        holder.nameText.setText(entJob.entName);

        // Unlike EntJobListAdapter, a null job list still shows the job line, with the no-main-job
        // text.
        List<EntJob.MainJob> mainJobs=entJob.mainJob;
        StringBuilder sb=new StringBuilder();
        if(mainJobs!=null&&!mainJobs.isEmpty()){
            // Names are joined with "-" and no trailing separator, for example ["A","B"] becomes
            // "A-B".
            for(int i=0;i<mainJobs.size();++i){
                EntJob.MainJob job=mainJobs.get(i);
                if(i==mainJobs.size()-1){
                    sb.append(job.name);
                }else{
                    sb.append(job.name).append("-");
                }
            }
        }
        String jobName=sb.toString();
        holder.jobText.setText(TextUtils.isEmpty(jobName)?
                AppResourceUtils.getResourceString(StringResourceIds.noMainJob):jobName);


        // entId must be non-null. A null selectedEntId leaves every row unselected.
        if(entJob.entId.equals(selectedEntId)){
            holder.container.setSelected(true);
            // 改变背景色
            holder.icon.setBackgroundTintList(
                    ColorStateList.valueOf(holder.icon.getContext().getResources().getColor(ColorRes.entIconSelected))
            );
            holder.badge.setVisibility(View.VISIBLE);
        }else{
            holder.container.setSelected(false);
            // 恢复背景色
            holder.icon.setBackgroundTintList(
                    ColorStateList.valueOf(holder.icon.getContext().getResources().getColor(ColorRes.entIconNormal))
            );
            holder.badge.setVisibility(View.GONE);
        }



        // The click listener is set again on every bind, so a recycled holder reports the job it
        // currently shows, not the one it showed before.
        holder.container.setOnClickListener(v -> onEntClicked(entJob, v));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((EntJobViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBindViewHolder((EntJobViewHolder) holder, position);
    }

    /**
     * Only passes the id and name on. The highlight changes only after the caller updates
     * selectedEntId and rebinds.
     */
    private void onEntClicked(EntJob entJob, View v) {
        if(listener!=null){
            listener.onEntSelected(entJob.entId,entJob.entName);
        }
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    public static class EntJobViewHolder extends BaseHolder{
        public FrameLayout container;
        public IconTextView icon;
        public TextView nameText;
        public TextView jobText;
        public TextView badge;
        public EntJobViewHolder(@NonNull View itemView) {
            super(itemView);
            container=itemView.findViewById(IdRes.entContainer);
            icon=itemView.findViewById(IdRes.entIcon);
            nameText=itemView.findViewById(IdRes.entName);
            jobText=itemView.findViewById(IdRes.entMainJob);
            badge=itemView.findViewById(IdRes.entCheck);
            // Every row uses the same glyph, so it is set once when the holder is created rather
            // than on each bind.
            icon.setText(FontIconUtil.getInstance().getIcon("qiye"));
        }
    }

    /**
     * Receives the tapped enterprise's id and name.
     */
    public interface OnEntClickListener{
        void onEntSelected(String entId,String name);
    }
}
