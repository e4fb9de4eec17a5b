/*
 * Checks the identifier fields of the info detail node against the list to be updated. It returns
 * true when none fail; otherwise it shows the failed fields and returns false.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

public class ChildIdentifierCheckHandler implements Function<List, Boolean> {

    public final InfoDetailIdentifierFunction owner;

    public ChildIdentifierCheckHandler(InfoDetailIdentifierFunction infoDetailIdentifierFunction) {
        this.owner = infoDetailIdentifierFunction;
    }

    @Override
    public Boolean apply(List needUpdate) {
        List<Field> failFields = FieldFilterUtil.failIdentifierField(owner.activity.infoNode.fields, needUpdate);
        if (!failFields.isEmpty()) {
            // The dialog helper receives the failed fields, the full update list and a callback
            // wrapping this handler, and false is returned right after the call.
            IdentifierCheckUtil.showFailField(owner.activity, failFields, needUpdate, 0, new InfoDetailIdentifierCheckCallback(this));
            return false;
        } else {
            return true;
        }
    }
}
