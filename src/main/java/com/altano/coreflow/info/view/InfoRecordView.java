/*
 * Shows the record section for an information node. renderSlaves does not draw at once: it keeps
 * the activity and layout, then requests the node's records from the server with an
 * UpdateSlaveControlCallback that is given this view and the node. callSuperBindRecord lets that
 * callback path reach RecordView.renderSlaves without starting another load. A change to a rule
 * field reloads the records.
 */
package com.altano.coreflow.info.view;

import com.altano.coreflow.workflow.core.view.RecordView;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;

/**
 * 记录的实现。
 *
 */
public class InfoRecordView extends RecordView {

    /**
     * Both are stored by renderSlaves so they can later be passed on to super.renderSlaves through
     * callSuperBindRecord.
     */
    public Activity activity;
    public LinearLayout layout;

    public InfoRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 供回调调用父类的 renderSlaves
    public static void callSuperBindRecord(InfoRecordView view, Activity activity, Node node, LinearLayout layout) {
        view.superBindRecord(activity, node, layout);
    }

    @Override
    public void onRuleFieldChanged(Field oldField, Field newField) {
        // Every rule-field change reloads using the current node; neither oldField nor newField
        // affects the request.
        this.loadRecords(node);
    }

    @Override
    public void renderSlaves(Activity activity, Node node, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
        loadRecords(node);
    }

    public final void loadRecords(Node node) {
        // A null node sends no request and leaves the section as it is. The context must implement
        // EntIdProvider for the request below.
        if (node != null) {
            // 请求记录
            FlowRequestApi.getRecordData(((EntIdProvider) getContext()).getEntId(), "information", node.workflow_id, node.fields, "0", new UpdateSlaveControlCallback(this, node));
        }
    }

    public InfoRecordView(Context context) {
        super(context);
    }

    public InfoRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.renderSlaves can only be reached from inside this subclass, so the static hook above
     * routes through this method. Calling renderSlaves instead would start another record load.
     */
    private void superBindRecord(Activity activity, Node node, LinearLayout layout) {
        super.renderSlaves(activity, node, layout);
    }
}
