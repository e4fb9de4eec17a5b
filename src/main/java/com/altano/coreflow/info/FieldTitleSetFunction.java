/*
 * Rx step that passes the slave item's fields and the activity's infoBlocks to
 * InfoDataUtils.setFieldFormTitle, then emits an empty string so the chain can go on.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

import io.reactivex.functions.Function;

public class FieldTitleSetFunction implements Function {
    public final InfoSlaveModifyDialogActivity activity;

    public FieldTitleSetFunction(InfoSlaveModifyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        String s = (String) o;

        List<Field> fields = activity.slaveItem.fields;
        // A null or empty field list skips the title step, and the result is "" either way.
        if (fields != null && !fields.isEmpty()) {
            InfoDataUtils.setFieldFormTitle(activity.slaveItem.fields, activity.infoBlocks);
        }
        return "";
    }
}
