/*
 * Maps the list of failures from the identifier check to true when no node field matches them.
 * Otherwise it shows the failing fields through IdentifierCheckUtil and returns false. The
 * SubmitIdentifierCheckCallback passed along can still save the form later, from checkSuccess.
 */
package com.altano.coreflow.workflow.view.slaveitem;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

public class IdentifierFailFilter implements Function<List<String>, Boolean> {
    public final IdentifierCheckFunction owner;

    public IdentifierFailFilter(IdentifierCheckFunction owner) {
        this.owner = owner;
    }

    @Override
    public Boolean apply(List<String> failList) {
        List<Field> failFieldList = FieldFilterUtil.failIdentifierField(owner.itemView.node.fields, failList);
        boolean next = failFieldList.isEmpty();
        if (!next) {
            IdentifierCheckUtil.showFailField(owner.itemView.activity, failFieldList, failList, 0, new SubmitIdentifierCheckCallback(this));
        }
        return next;
    }
}
