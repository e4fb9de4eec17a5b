/*
 * Builds the editable field list for a slave record: it copies the slave's field definitions,
 * gives each its schema, table id, title and initial status, fills in the received values, drops
 * system fields and applies the magnifier filter, then emits [true, fields].
 */
package com.altano.coreflow.workflow;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.util.FieldMagnifierUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

public class SlaveFieldLoadFunction implements Function {

    public final SlaveModifyRequestMapper owner;

    public SlaveFieldLoadFunction(SlaveModifyRequestMapper owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object o) {
        Map<String, String> fieldValues = (Map<String, String>) o;

        ArrayList<Field> fields = new ArrayList<>();
        // The new list holds the same Field objects, so the changes below also show in the slave's
        // own list.
        if (!(CollectionUtil.isEmpty(owner.activity.slave.list))) {
            fields.addAll(owner.activity.slave.list);
        }
        // 赋值子表的基础信息
        for (Field field : fields) {
            field.setSchema(owner.activity.formCacheBean.getSchema(owner.activity.slaveId, field.getSchema().getId()));
            field.table_id = owner.activity.slave.slaveId;
            field.table_title = owner.activity.slave.slaveName;
            // 设置状态是初始状态
            field.status = 0;
            // Fields without an entry in the map keep their current value.
            if (fieldValues.containsKey(field.getSchema().getId())) {
                field.getValue().setValue(fieldValues.get(field.getSchema().getId()));
            }
        }

        List<Field> fieldList = FieldFilterUtil.filterSystemField(fields);

        FieldMagnifierUtil.magnifierControlFiter(fieldList);

        return new Object[]{true, fieldList};
    }
}
