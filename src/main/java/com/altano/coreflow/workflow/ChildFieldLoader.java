/*
 * Decides whether a child-detail step needs master field data. When results[0] is true and the
 * node in results[1] has a first field with a table id, it loads master field data for that node's
 * master record and maps the response through ResultsMapper, which receives the same array.
 * Otherwise the input array goes on unchanged via Observable.just, so the caller always gets an
 * Observable.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.node.Node;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class ChildFieldLoader implements Function {
    public final FlowChildDetailActivity activity;

    public ChildFieldLoader(FlowChildDetailActivity activity) {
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
            // A null or empty field list leaves tableId as "", which takes the pass-through path.
            if (node.fields != null) {
                tableId = emptyTableId;
                if (!node.fields.isEmpty()) {
                    tableId = node.fields.get(0).getTable_id();
                }
            }

            if (!TextUtils.isEmpty(tableId)) {
                request = FlowRequestApi.loadMasterFieldData(this.activity.mEntId, node.getMasterRecordId(), node.fields).map(new ResultsMapper(this, results));
                return request;
            }
        }

        request = Observable.just(results);
        return request;
    }
}
