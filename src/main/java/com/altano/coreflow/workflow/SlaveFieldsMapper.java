/*
 * Prepares a new sub-form's fields when the earlier request succeeded. Each field gets its cached
 * schema, table id and title, and status 1. System fields are filtered out and the magnifier
 * setting is applied, and the result is emitted as {true, fields}. A failed request passes through
 * unchanged.
 */
package com.altano.coreflow.workflow;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.util.FieldMagnifierUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class SlaveFieldsMapper implements Function<Object[], Object[]> {

    public final FlowSlaveNewActivity activity;

    public SlaveFieldsMapper(FlowSlaveNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object[] apply(Object[] inputs) {
        // inputs[0] is the success flag and must be a Boolean. Only true triggers any work.
        boolean requestSucceed = (boolean) inputs[0];
        if (requestSucceed) {
            // A new list is built, but the Field objects inside are the same ones held by
            // flowSlave.list, so the changes below affect those objects too.
            List<Field> fields = new ArrayList<>();
            if (!CollectionUtil.isEmpty(activity.flowSlave.list)) {
                fields.addAll(activity.flowSlave.list);
            }
            // 设置子表单类字段归属
            for (Field field : fields) {
                // Swaps in the schema from formCacheBean, looked up by slaveId and the field's
                // current schema id, so every field must already have a schema.
                field.setSchema(activity.formCacheBean.getSchema(activity.slaveId, field.getSchema().getId()));
                field.table_id = activity.flowSlave.slaveId;
                field.table_title = activity.flowSlave.slaveName;
                field.status = 1;

            }
            // Filtering runs after the loop, so system fields also had their schema and table
            // values set before being dropped.
            List<Field> filterSystemField = FieldFilterUtil.filterSystemField(fields);
            // 字段放大
            FieldMagnifierUtil.magnifierControlFiter(filterSystemField);
            return new Object[]{true, filterSystemField};
        } else return inputs;
    }
}
