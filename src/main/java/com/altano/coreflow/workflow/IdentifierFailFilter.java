/*
 * Checks the node's fields against values already in use and either passes base through or stops
 * the save. When any field fails the identifier check, the failures are shown on the activity with
 * an IdentifierCheckCallbackImpl that can resume the save. In that case {false} is returned
 * instead of base.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

public class IdentifierFailFilter implements Function {

    public final FlowNode node;
    public final Object[] base;
    public final DetailFetchFunction owner;

    public IdentifierFailFilter(DetailFetchFunction owner, FlowNode node, Object[] base) {
        this.owner = owner;
        this.node = node;
        this.base = base;
    }

    @Override
    public Object apply(Object o) {
        List hasValues = (List) o;

        List<Field> failFields = FieldFilterUtil.failIdentifierField(node.fields, hasValues);

        Object[] result = base;
        if (!failFields.isEmpty()) {
            IdentifierCheckUtil.showFailField(owner.activity, failFields, hasValues, 0,
                new IdentifierCheckCallbackImpl(this));
            result = new Object[] {
                false
            };
        }
        return result;
    }
}
