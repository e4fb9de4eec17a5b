/*
 * A display-only RecyclerView list of enterprise identities. Each row shows the enterprise name, a
 * font icon and an optional line of main job names. When showSelection is on, the row whose entId
 * equals selectedEntId is highlighted with the selected state, a tinted icon and a visible check
 * mark. Rows are built by inflating the item layout and binding four required views through
 * IconEntryBinding. A missing view throws with its resource name. Both inherited onBindViewHolder
 * overloads cast the holder and forward to the typed overload.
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
import com.galveza.component_ayprivate.databinding.IconEntryBinding;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * 仅显示的企业身份列表
 */
public class EntJobListAdapter extends BaseRecyclerAdapter{

    /**
     * Rows are read from this list by position and getItemCount returns its size, so whoever
     * changes it must notify the adapter.
     */
    public List<EntJob> jobs;
    public String selectedEntId;
    /**
     * Highlighting is on by default. Only the three-argument constructor can turn it off.
     */
    public boolean showSelection=true;

    public EntJobListAdapter(List<EntJob> jobs,String selectedId) {
        this.jobs=jobs;
        this.selectedEntId=selectedId;
    }
    public EntJobListAdapter(List<EntJob> jobs, String selectedId, boolean show) {
        this.jobs=jobs;
        this.selectedEntId=selectedId;
        showSelection=show;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemEntJob,parent,false);
        // The cast assumes the layout root is a FrameLayout. The root is passed to the binding
        // both as its root and as the icon container.
        FrameLayout container = (FrameLayout) view;
        // missingId always holds the id being looked up, so the exception below names the first
        // view that was not found.
        int missingId = IdRes.entIcon;
        IconTextView icon = (IconTextView) view.findViewById(missingId);
        if (icon != null) {
            missingId = IdRes.entName;
            TextView nameText = (TextView) view.findViewById(missingId);
            if (nameText != null) {
                missingId = IdRes.entCheck;
                TextView checkMark = (TextView) view.findViewById(missingId);
                if (checkMark != null) {
                    missingId = IdRes.entMainJob;
                    TextView jobText = (TextView) view.findViewById(missingId);
                    if (jobText != null) {
                        // The binding's generic slots are filled in the order root, container,
                        // icon, title, subtitle, value. Here the check mark goes in the subtitle
                        // slot and the job text in the value slot.
                        IconEntryBinding binding = new IconEntryBinding(container, container, icon, nameText, checkMark, jobText);
                        return new EntJobListViewHolder(binding);
                    }
                }
            }
        }
        // This is reached only when one of the four lookups returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void onBindViewHolder(EntJobListViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);

        EntJob entJob=jobs.get(position);
        holder.nameText.setText(entJob.entName);

        // entId must be non-null. A null selectedEntId matches no row, so every row is drawn
        // unselected.
        if(showSelection&&entJob.entId.equals(selectedEntId)){
            holder.container.setSelected(true);
            // 改变背景色
            holder.icon.setBackgroundTintList(
                    ColorStateList.valueOf(holder.icon.getContext().getColor(ColorRes.entIconSelected))
            );
            holder.checkMark.setVisibility(View.VISIBLE);
        }else{
            holder.container.setSelected(false);
            // 恢复背景色
            holder.icon.setBackgroundTintList(
                    ColorStateList.valueOf(holder.icon.getContext().getColor(ColorRes.entIconNormal))
            );
            holder.checkMark.setVisibility(View.GONE);
        }
        // The glyph is looked up by its key on every bind.
        holder.icon.setText(FontIconUtil.getInstance().getIcon("qiye"));

        List<EntJob.MainJob> mainJobs=entJob.mainJob;
        // A null job list hides the job line. An empty list still shows it, with the no-main-job
        // text.
        if(mainJobs!=null){
            holder.jobText.setVisibility(View.VISIBLE);
            StringBuilder sb=new StringBuilder();
            if(mainJobs!=null&&!mainJobs.isEmpty()){
                // Names are joined with "-" and no trailing separator, for example ["A","B","C"]
                // becomes "A-B-C".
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
            // If the joined text is empty, the no-main-job string is shown instead.
            holder.jobText.setText(TextUtils.isEmpty(jobName)?
                    AppResourceUtils.getResourceString(StringResourceIds.noMainJob):jobName);
        }else{
            holder.jobText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((EntJobListViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBindViewHolder((EntJobListViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    public static class EntJobListViewHolder extends BaseHolder{
        public FrameLayout container;
        public IconTextView icon;
        public TextView nameText;
        public TextView jobText;
        public TextView checkMark;
        /**
         * The holder maps the binding's generic names to row roles: subtitleView is the check mark
         * and valueView is the job text.
         */
        public EntJobListViewHolder(@NonNull IconEntryBinding binding) {
            super(binding.getContainerLayout());
            container=binding.iconContainer;
            icon=binding.iconView;
            nameText=binding.titleView;
            jobText=binding.valueView;
            checkMark=binding.subtitleView;
        }
    }
}
