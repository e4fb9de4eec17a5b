/*
 * Shows one workflow history node as a card: a header with title and status colour, a collapsible
 * list of operation rows, and, for sub-flow nodes, a section with sub-flow status and finish time.
 * Every constructor inflates the layout and wires the header toggle. bindHistory then fills the
 * card from a FlowHistory. Unfinished nodes start expanded; nodes without operations hide the
 * list, the sub-flow section and the expand icon.
 */
package com.altano.coreflow.workflow.view.history;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.R;
import com.altano.coreflow.workflow.model.FlowHistory;
import com.altano.coreflow.workflow.view.FlowHistoryItemView;
import com.galveza.flowbase.model.node.NodeType;
import com.galveza.fontlib.IconTextView;

import java.util.List;

public class FlowHistoryNodeView extends LinearLayout {

    IconTextView expandIcon;
    public FlowHistory history;
    View statusView;
    LinearLayout headerLayout;
    TextView titleView;
    LinearLayout operateLayout;
    /**
     * Shared layout params, so that each operation row fills the width and wraps its height.
     */
    LinearLayout.LayoutParams matchWrapParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    private LinearLayout subFlowLayout;
    private LinearLayout subFlowStatusLayout;
    private TextView subFlowStatusView;
    private LinearLayout finishTimeLayout;
    private TextView finishTimeView;

    public FlowHistoryNodeView(Context context) {
        super(context);
        initView();
    }

    public FlowHistoryNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public FlowHistoryNodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    public FlowHistoryNodeView(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();

    }


    /**
     * Inflates into this view itself, so findViewById resolves the child views; all of them must
     * exist in the layout.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_flow_history_node, this);

        statusView = findViewById(R.id.flow_history_node_status);

        headerLayout = findViewById(R.id.flow_history_node_header);
        titleView = findViewById(R.id.flow_history_node_title);
        expandIcon = findViewById(R.id.flow_history_node_expand_icon);
        operateLayout = findViewById(R.id.flow_history_node_operate_layout);
        // Starts collapsed; bindHistory may expand it for unfinished nodes.
        operateLayout.setVisibility(View.GONE);
        expandIcon.setText(com.galveza.fontlib.FontIconUtil.getInstance().getIcon("更多竖"));

        subFlowLayout = findViewById(R.id.flow_history_node_sub_flow_layout);
        subFlowStatusLayout = findViewById(R.id.flow_history_node_sub_flow_status_layout);
        subFlowStatusView = findViewById(R.id.flow_history_node_sub_flow_status);

        finishTimeLayout = findViewById(R.id.flow_history_node_finish_time_layout);
        finishTimeView = findViewById(R.id.flow_history_node_finish_time);

        subFlowLayout.setVisibility(View.GONE);

        bindListeners();
    }

    /**
     * history must be bound before the header is tapped to expand, because that branch reads
     * history.getType().
     */
    private void bindListeners() {
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The operation list's visibility is the expanded state; the sub-flow section
                // follows it, but only sub-flow nodes show it.
                if (operateLayout.getVisibility() == View.GONE) {
                    operateLayout.setVisibility(View.VISIBLE);

                    if (NodeType.SUB_FLOW.equals(history.getType())) {
                        subFlowLayout.setVisibility(View.VISIBLE);
                    }

                    expandIcon.setText(com.galveza.fontlib.FontIconUtil.getInstance().getIcon("更多横"));
                } else {
                    operateLayout.setVisibility(View.GONE);
                    subFlowLayout.setVisibility(View.GONE);
                    expandIcon.setText(com.galveza.fontlib.FontIconUtil.getInstance().getIcon("更多竖"));
                }
            }
        });
    }

    /**
     * Fills title, status and operations; the unfinished state is detected by an empty finished_at
     * and expands the card.
     */
    public final void bindHistory(FlowHistory history) {
        this.history = history;
        titleView.setText(history.getTitle());
        if (TextUtils.isEmpty(history.getFinished_at())) {
            //未完成
            statusView.setBackgroundResource(R.drawable.flow_history_node_status_unfinished);
            operateLayout.setVisibility(View.VISIBLE);
            if (NodeType.SUB_FLOW.equals(history.getType())) {
                subFlowLayout.setVisibility(View.VISIBLE);
            }
            expandIcon.setText(com.galveza.fontlib.FontIconUtil.getInstance().getIcon("更多横"));

        } else {
            //已完成
            statusView.setBackgroundResource(R.drawable.flow_history_node_status_finished);
        }

        // Only sub-flow nodes set the status text and finish time; for other types these views
        // keep their layout defaults.
        if (NodeType.SUB_FLOW.equals(history.getType())) {
            if (!TextUtils.isEmpty(history.getFinished_at())) {
                subFlowStatusView.setText("已经结束");
                finishTimeLayout.setVisibility(View.VISIBLE);
                finishTimeView.setText(history.getFinished_at());
            } else {
                subFlowStatusView.setText("处理中");
                finishTimeLayout.setVisibility(View.GONE);
            }
        }

        // The operations are filled in before the empty check below, which then hides everything,
        // including the expand icon.
        populateOperates(history.getOperate(), operateLayout);
        if (CollectionUtil.isEmpty(history.getOperate())) {
            operateLayout.setVisibility(View.GONE);
            subFlowLayout.setVisibility(View.GONE);
            expandIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Clears existing rows first, so binding again does not duplicate them; each operation gets a
     * new FlowHistoryItemView whose view is added before the data is bound.
     */
    public void populateOperates(List<FlowHistory.OperateBean> operations, LinearLayout operateLayout) {
        try {
            operateLayout.removeAllViews();
            if (CollectionUtil.isEmpty(operations)) {
                return;
            }
            Context context = getContext();
            for (FlowHistory.OperateBean operationData : operations) {
                FlowHistoryItemView view = new FlowHistoryItemView();
                View itemView = view.createView(context);
                operateLayout.addView(itemView, matchWrapParams);
                view.bindOperate(operationData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
