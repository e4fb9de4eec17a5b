package com.altano.coreflow.workflow;

import android.text.TextUtils;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.node.Node;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Master field data is requested only when results[0] is true and the first field has a table id.
 * The response then goes through ConstantArrayFunc with results; otherwise results pass on
 * unchanged.
 */
public class FlowDetailFieldLoader implements Function {
    public final FlowDetailActivity activity;

    public FlowDetailFieldLoader(FlowDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object input) {
        Object[] results = (Object[])input;
        Observable request;
        if ((Boolean)results[0]) {
            Node node = (FlowNode)results[1];
            String emptyTableId = "";
            String tableId = emptyTableId;
            // A null or empty field list keeps the table id "" and skips the request.
            if (node.fields != null) {
                tableId = emptyTableId;
                if (!node.fields.isEmpty()) {
                    tableId = node.fields.get(0).getTable_id();
                }
            }

            if (!TextUtils.isEmpty(tableId)) {
                request = FlowRequestApi.loadMasterFieldData(this.activity.entId, node.getMasterRecordId(), node.fields).map(new ConstantArrayFunc(this, results));
                return request;
            }
        }

        request = Observable.just(results);
        return request;
    }
}
