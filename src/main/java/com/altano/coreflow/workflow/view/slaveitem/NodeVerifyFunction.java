/*
 * Second step of the slave-edit chain. If the previous step passed and the node's first field has
 * a table id, it sends the fields to checkNodeVerify with the master record id, using "-1" when
 * that id is empty, and maps the reply to true through ReturnTrueFunction. In every other case the
 * input is passed on unchanged, so false stays false and a node with no table id passes true.
 */
package com.altano.coreflow.workflow.view.slaveitem;

import android.text.TextUtils;

import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class NodeVerifyFunction implements Function<Boolean, Observable<Boolean>> {
    public final FlowSlaveItemView itemView;

    public NodeVerifyFunction(FlowSlaveItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public Observable<Boolean> apply(Boolean verified) {
        if (verified) {
            List<Field> fieldList = itemView.node.fields;
            String tableId = fieldList == null || fieldList.isEmpty() ? null : fieldList.get(0).getTable_id();
            if (!TextUtils.isEmpty(tableId)) {
                String recordId = TextUtils.isEmpty(itemView.node.getMasterRecordId()) ? "-1" : itemView.node.getMasterRecordId();
                String entId = ((EntIdProvider) itemView.getContext()).getEntId();
                return FlowRequestApi.checkNodeVerify(entId, recordId, fieldList).map(new ReturnTrueFunction(NodeVerifyFunction.this));
            }
        }
        return Observable.just(verified);
    }
}
