/*
 * Turns the changed contents from an identifier check into a go-ahead flag for
 * InfoSlaveNewActivity. If any of the activity's fields fail against those contents, the failures
 * are shown with an IdentifierCheckCallback and false is returned. With no failing field the
 * result is true.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

public class IdentifierCheckMapper implements Function {
    public final InfoSlaveNewActivity activity;
    public final boolean continueAdd;

    public IdentifierCheckMapper(InfoSlaveNewActivity activity, boolean continueAdd) {
        this.activity = activity;
        this.continueAdd = continueAdd;
    }

    @Override
    public Object apply(Object o) {
        List<String> changedContents = (List<String>) o;
        List<Field> failFields = FieldFilterUtil.failIdentifierField(activity.fields, changedContents);
        boolean result = true;
        if (!failFields.isEmpty()) {
            IdentifierCheckUtil.showFailField(activity, failFields, changedContents, 0, new IdentifierCheckCallback(this));
            result = false;
        }
        return result;
    }
}
