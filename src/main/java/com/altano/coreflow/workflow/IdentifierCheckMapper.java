/*
 * A step in the child-node submit chain that receives the form JSON. If the first node's fields
 * include identifier fields, they are checked with the server, and the reply is mapped by
 * FieldValueSetter using those fields and the JSON. With no fields, or no identifier fields, the
 * JSON is emitted unchanged.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class IdentifierCheckMapper implements Function<String, Observable<String>> {
    public final FlowChildDetailActivity activity;

    public IdentifierCheckMapper(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<String> apply(String json) {
        // Only the first entry of mFlowNodes is read, so that list must not be empty. The
        // sub-table id comes from that node's first field.
        List<Field> fields = activity.mFlowNodes.get(0).fields;
        if (fields != null && !fields.isEmpty()) {
            String slaveId = fields.get(0).getTable_id();
            List<String> identifiers = FieldFilterUtil.filterIdentifierField(fields);
            if (!identifiers.isEmpty()) {
                return FlowRequestApi.checkIdentifiers(
                        activity.mEntId,
                        slaveId,
                        identifiers,
                        fields)
                        .map(new FieldValueSetter(this, fields, json));
            }
        }
        return Observable.just(json);
    }
}
