/*
 * Rx step that turns a list of fields into a Boolean gate. Fields that
 * FieldFilterUtil.failIdentifierField reports against the activity's own fields are shown through
 * IdentifierCheckUtil with a SlaveIdentifierCheckCallback, and the step emits false; when none are
 * reported it emits true.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

public class IdentifierCheckFunction implements Function {

    public final InfoSlaveDetailActivity.Owner owner;

    public IdentifierCheckFunction(InfoSlaveDetailActivity.Owner owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object apply(Object o) {
        List fields = (List) o;

        List<Field> fieldList = FieldFilterUtil.failIdentifierField(owner.activity.fields, fields);
        if (!fieldList.isEmpty()) {
            IdentifierCheckUtil.showFailField(owner.activity, fieldList, fields, 0, new SlaveIdentifierCheckCallback(this));
            return false;
        }
        return true;
    }
}
