/*
 * Rx mapping step that checks a node's identifier fields against the registered ids from the
 * lookup; it takes that id list and, on success, passes on the values array captured in the
 * constructor rather than its own input.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

public class FieldCheckFunction implements Function {

    public final NodeFieldFetchFunction owner;
    public final FlowNode node;
    public final Object[] values;

    public FieldCheckFunction(NodeFieldFetchFunction owner, FlowNode node, Object[] values) {
        this.owner = owner;
        this.node = node;
        this.values = values;
    }

    @Override
    public Object apply(Object o) {
        // The upstream item has to be a List of strings; any other type fails with a
        // ClassCastException inside the stream.
        List<String> registerIds = (List<String>) o;
        List<Field> failFields = FieldFilterUtil.failIdentifierField(node.fields, registerIds);
        // On any failed field the dialog is shown with FieldCheckCallback and [false] is
        // emitted. Downstream therefore sees values only on success.
        if (!failFields.isEmpty()) {
            IdentifierCheckUtil.showFailField(owner.activity,
                    failFields, registerIds, 0, new FieldCheckCallback(FieldCheckFunction.this));
            return new Object[] { false };
        } else {
            return values;
        }
    }

}
