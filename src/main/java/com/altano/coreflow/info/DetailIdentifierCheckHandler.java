/*
 * Runs the same identifier check for the child detail dialog. The dialog node's identifier fields
 * are tested against the update list, and true means none failed. Otherwise the failures are shown
 * with a DialogIdentifierCheckCallback and false is returned.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

public class DetailIdentifierCheckHandler implements Function<List, Boolean> {

    public final InfoChildDetailDialogActivity.Owner owner;

    public DetailIdentifierCheckHandler(InfoChildDetailDialogActivity.Owner owner) {

        this.owner = owner;
    }

    @Override
    public Boolean apply(List needUpdate) {
        List<Field> failFields = FieldFilterUtil.failIdentifierField(owner.activity.infoNode.fields, needUpdate);
        if (!failFields.isEmpty()) {
            IdentifierCheckUtil.showFailField(owner.activity, failFields, needUpdate, 0, new DialogIdentifierCheckCallback(this));
            return false;
        } else {
            return true;
        }
    }
}
