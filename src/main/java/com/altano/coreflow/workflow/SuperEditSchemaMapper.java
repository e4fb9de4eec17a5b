/*
 * Turns a loaded node into a request for its block information and returns an Observable whose
 * string is formatted by InfoBlockFieldFormatter. The belongs key comes from the first field's
 * schema. A node with no fields queries with an empty belongs.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.Field;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class SuperEditSchemaMapper implements Function {
    public final FlowSuperEditActivity activity;

    public SuperEditSchemaMapper(FlowSuperEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        FlowNode node = (FlowNode) o;

        String belongs = "";
        if (node.fields != null
            && !node.fields.isEmpty()) {
            Field field = node.fields.get(0);
            belongs = field.getSchema().getBelongs();
        }

        Observable<String> info = FlowNodeViewUtil
            .fetchStringResult(activity.entId, "workflow", activity.workflowId, activity.nodeVersion, belongs)
            .map(new InfoBlockFieldFormatter(this, belongs, node));

        return info;
    }
}
