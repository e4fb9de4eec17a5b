/*
 * Toggles a FlowHistoryNodeView open or closed on click, using expandBar's visibility as the
 * state: GONE means collapsed. Expanding shows the bar and, for sub-flow nodes only, the detail
 * container; collapsing always hides both.
 */
package com.altano.coreflow.workflow.view;

import android.view.View;

import com.galveza.flowbase.model.node.NodeType;
import com.galveza.fontlib.FontIconUtil;

public class NodeExpandListener implements View.OnClickListener{

    public final FlowHistoryNodeView historyNodeView;

    public NodeExpandListener(FlowHistoryNodeView historyNodeView){
        this.historyNodeView = historyNodeView;
    }

    @Override
    public void onClick(View v) {
        if (historyNodeView.expandBar.getVisibility() == View.GONE) {
            //详细展开
            historyNodeView.expandBar.setVisibility(View.VISIBLE);
            // Other node types keep detailContainer hidden when expanded, so only sub-flow nodes
            // reveal nested detail.
            if (NodeType.SUB_FLOW.equals(historyNodeView.history.getType())){
                historyNodeView.detailContainer.setVisibility(View.VISIBLE);
            }
            historyNodeView.moreIcon.setText(FontIconUtil.getInstance().getIcon("更多横"));
        } else {
            // 收缩
            historyNodeView.expandBar.setVisibility(View.GONE);
            historyNodeView.detailContainer.setVisibility(View.GONE);
            historyNodeView.moreIcon.setText(FontIconUtil.getInstance().getIcon("更多横"));
        }
    }


}
