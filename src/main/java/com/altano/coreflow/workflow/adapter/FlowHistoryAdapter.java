/*
 * Renders flow history entries, one FlowHistoryNodeView per row, built in code rather than
 * inflated. A bind sets the title and picks the divider and expand-bar state from whether
 * finished_at is set. It shows a status and time only for sub-flow entries, then rebuilds the
 * expand bar with one FlowHistoryItemView per operate record. Holders are recycled, so each bind
 * overwrites these states and clears the old operate rows first. The list given to the constructor
 * is used directly and must not be null.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.workflow.model.FlowHistory;
import com.altano.coreflow.workflow.view.FlowHistoryItemView;
import com.altano.coreflow.workflow.view.FlowHistoryNodeView;
import com.galveza.flowbase.model.node.NodeType;
import com.galveza.fontlib.FontIconUtil;

import java.util.List;

public class FlowHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<FlowHistory> historyList;

    public FlowHistoryAdapter(Context context, List<FlowHistory> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FlowHistoryViewHolder flowHistoryViewHolder = (FlowHistoryViewHolder) holder;
        FlowHistoryNodeView flowHistoryNodeView = flowHistoryViewHolder.historyNodeView;

        FlowHistory flowHistory = historyList.get(position);
        // Stores the entry on the view itself, so the view can read the history it currently
        // shows.
        flowHistoryNodeView.history = flowHistory;

        flowHistoryNodeView.titleView.setText(flowHistory.getTitle());
        String finished_at = flowHistory.getFinished_at();
        // An unfinished entry (finished_at null or empty) gets the orange divider, a visible
        // expand bar and the "more" icon. A finished one gets the grey divider, a collapsed bar and
        // the "more" icon.
        if (TextUtils.isEmpty(finished_at)){
            flowHistoryNodeView.topDivider.setBackgroundResource(DrawableRes.shape_flow_bg_ff9f33_yuan_top_divider);
            flowHistoryNodeView.expandBar.setVisibility(View.VISIBLE);
            flowHistoryNodeView.moreIcon.setVisibility(View.VISIBLE);
            flowHistoryNodeView.moreIcon.setText(FontIconUtil.getInstance().getIcon("更多横"));
        }else {
            flowHistoryNodeView.topDivider.setBackgroundResource(DrawableRes.shape_flow_bg_ccc_yuan_top_divider);
            flowHistoryNodeView.expandBar.setVisibility(View.GONE);
            flowHistoryNodeView.moreIcon.setVisibility(View.VISIBLE);
        }

        // Only sub-flow entries show a status. Every other type gets an empty status and time and
        // a hidden content area.
        if (NodeType.SUB_FLOW.equals(flowHistory.getType())){
            if (!TextUtils.isEmpty(flowHistory.getFinished_at())){
                flowHistoryNodeView.statusText.setText(ResourceIdTableA.sub_flow_status_finished);
                flowHistoryNodeView.contentLayout.setVisibility(View.VISIBLE);
                // A finished sub-flow shows its created_at time here, not finished_at.
                flowHistoryNodeView.timeText.setText(flowHistory.getCreated_at());
            }else {
                flowHistoryNodeView.statusText.setText(ResourceIdTableA.sub_flow_status_unfinished);
                flowHistoryNodeView.contentLayout.setVisibility(View.GONE);
            }
        }else {
            flowHistoryNodeView.statusText.setText("");
            flowHistoryNodeView.contentLayout.setVisibility(View.GONE);
            flowHistoryNodeView.timeText.setText("");
        }

        List<FlowHistory.OperateBean> operateBeanList = flowHistory.getOperate();

        LinearLayout expandBar = flowHistoryNodeView.expandBar;

        try {
            // Clears the rows left by the previous entry bound to this recycled view. Without it,
            // rows from earlier binds would pile up.
            expandBar.removeAllViews();
            if (!CollectionUtil.isEmpty(operateBeanList)) {
                Context context = flowHistoryNodeView.getContext();
                for (FlowHistory.OperateBean operateBean : operateBeanList) {
                    FlowHistoryItemView itemView = new FlowHistoryItemView();
                    // Each row view is added to the bar before its operate data is bound. All rows
                    // share the node view's layoutParams.
                    View operateItemView = itemView.createView(context);
                    expandBar.addView(operateItemView, flowHistoryNodeView.layoutParams);

                    itemView.bindOperate(operateBean);
                }
            }
        } catch (Exception e) {
            // An exception ends the loop, but the rows added before it stay in the bar.
            e.printStackTrace();
        }

        // This runs last, so it overrides the branch above. With no operate records, both the
        // expand bar and the more icon are hidden, even for an unfinished entry.
        if (CollectionUtil.isEmpty(flowHistory.getOperate())){
            flowHistoryNodeView.expandBar.setVisibility(View.GONE);
            flowHistoryNodeView.moreIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent and viewType are not used. The row view is created from the adapter's
        // context.
        FlowHistoryNodeView flowHistoryNodeView = new FlowHistoryNodeView(context);
        return new FlowHistoryViewHolder(flowHistoryNodeView);
    }

    public static class FlowHistoryViewHolder extends RecyclerView.ViewHolder {

        public FlowHistoryNodeView historyNodeView;

        public FlowHistoryViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always passes a FlowHistoryNodeView.
            historyNodeView = (FlowHistoryNodeView) itemView;
        }
    }
}
