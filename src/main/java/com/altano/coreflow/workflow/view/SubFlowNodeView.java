/*
 * Lists the child-workflow instances of a sub-flow node. bindSubFlow resets the header, empties
 * the list and the row map, then sends one search per slave; each answer turns its instances into
 * SubFlowNodeItemViews and records each model with its FlowData in rows. Answers arrive
 * asynchronously and may come back in any order across slaves, and a bind counter drops answers
 * that belong to an earlier bind. onItemClick looks the tapped model up in rows and opens
 * FlowDetailActivity for that instance.
 */
package com.altano.coreflow.workflow.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.workflow.FlowDetailActivity;
import com.altano.coreflow.workflow.model.FlowNode;
import com.altano.coreflow.workflow.view.slaveitem.SubFlowNodeItemView;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.node.SubflowNodeItemModel;
import com.galveza.flowbase.model.slave.Slave;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A sub-flow node of a workflow instance: the instances of the child workflows started at the
 * node, each shown with its first three values; tapping one opens its detail.
 */
public class SubFlowNodeView extends LinearLayout implements SubFlowNodeItemView.SubFlowNodeListener {

    public TextView titleView;
    public ImageView iconView;
    public LinearLayout itemContainer;
    public BaseActivity activity;
    /** The instance behind each shown item, to open it. */
    private final Map<SubflowNodeItemModel, FlowData> rows = new HashMap<>();
    /** Counts binds, so rows answered for an earlier bind are not shown. */
    private int bindGeneration;

    public SubFlowNodeView(Context context) {
        super(context);
        init();
    }

    public SubFlowNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflates LayoutRes.flow_view_batch_node into this view; the three lookups below depend
        // on that layout's ids.
        inflate(getContext(), LayoutRes.flow_view_batch_node, this);
        titleView = findViewById(IdRes.fv_docHead_title);
        iconView = findViewById(IdRes.iv_docHead_arrow);
        itemContainer = findViewById(IdRes.fl_doc_children);
    }

    public void bindSubFlow(BaseActivity activity, FlowNode node) {
        this.activity = activity;
        titleView.setText(node.node_name);
        iconView.setImageResource(node.is_current_node ? DrawableRes.nodeCurrent : DrawableRes.nodeNormal);
        itemContainer.removeAllViews();
        rows.clear();
        // Incremented before the null check, so even a rebind to a node without slaves drops
        // answers still pending; e.g. bind 1 sends requests, bind 2 sets the counter to 2, and a
        // late answer captured with 1 is ignored.
        final int generation = ++bindGeneration;
        if (node.slaves == null) {
            return;
        }
        String entId = ((EntIdProvider) getContext()).getEntId();
        for (Slave slave : node.slaves) {
            // Each slave asks for offset 0 and count 20 of its child instances, selected by the
            // slave's wf_tables and childAppId.
            FlowRequestApi.searchSlaveItemsByChild(entId, node.node_id, "0", "20", slave.wf_tables, node.instance_id,
                    slave.childAppId, "workflow", node.workflow_id, "", "", "", new AyResponseCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // Current answers are added in arrival order, not in slave order.
                            if (generation == bindGeneration) {
                                addRows(slave, (List<FlowData>) ((Object[]) o)[1]);
                            }
                        }
                    });
        }
    }

    private void addRows(Slave slave, List<FlowData> flows) {
        for (FlowData data : flows) {
            SubflowNodeItemModel model = new SubflowNodeItemModel();
            // The row shows the slave's showFields built from this instance, and the same FlowData
            // is kept in rows for the click.
            model.getItemFieldList().addAll(FlowNodeViewUtil.buildSlaveItemFields(getContext(), data, slave.showFields, false));
            rows.put(model, data);
            SubFlowNodeItemView itemView = new SubFlowNodeItemView(getContext());
            itemView.bind(model, this);
            itemContainer.addView(itemView);
        }
        // Recomputed after each answer, so the container shows as soon as any slave has produced a
        // row.
        itemContainer.setVisibility(itemContainer.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /** Opens the child instance of the tapped row. */
    public void onItemClick(SubflowNodeItemModel model) {
        FlowData data = rows.get(model);
        // A model not found in rows opens nothing.
        if (data == null) {
            return;
        }
        Intent intent = new Intent(getContext(), FlowDetailActivity.class);
        intent.putExtra("workflowId", data.getWorkflow_id());
        intent.putExtra("instanceId", data.getInstance_id());
        // The ent id comes from the hosting context, which must implement EntIdProvider.
        intent.putExtra("entId", ((EntIdProvider) getContext()).getEntId());
        intent.putExtra("action", 2);
        getContext().startActivity(intent);
    }
}
