/*
 * Takes a Boolean. When it is true and the first of the node's fields has a non-empty table id,
 * FlowRequestApi checks the slave fields against the master record and the reply is mapped through
 * BooleanTruthMapper. In every other case the input Boolean is re-emitted.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * 描述: 存在表id时按主表记录继续请求
 */
public class MasterRecordFunc implements Function {
    public final SlaveSubmitMapper holder;

    public MasterRecordFunc(SlaveSubmitMapper masterRecordHolder) {
        this.holder = masterRecordHolder;
    }

    @Override
    public Object apply(Object res) {
        boolean hasMore = (boolean) res;
        if (hasMore) {
            List<Field> fields = holder.activity.node.fields;
            // Only the first field's table id is consulted. A null or empty field list leaves the
            // id empty, which skips the request.
            String tableId = "";
            if (fields != null && !fields.isEmpty()) {
                tableId = fields.get(0).getTable_id();
            }
            if (!TextUtils.isEmpty(tableId)) {
                return FlowRequestApi
                        .checkSlaveFields(holder.activity.mainAppInfo.getEntId(),
                                holder.activity.node.getMasterRecordId(),
                                fields).map(new BooleanTruthMapper(this)
                        );
            }
        }
        // Reached when the flag is false or no table id is found, so the incoming value passes
        // through unchanged.
        return Observable.just(res);
    }
}
