/*
 * Checks the strings returned by an identifier check against the slave-new screen's node fields.
 * When FieldFilterUtil reports failing fields, it shows them with a handler built on this function
 * and returns false; otherwise it returns true.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

public class IdentifierFilterFunction implements Function<List<String>,Boolean> {

    public final FlowSlaveNewActivity holder;
    // The save resumed after the prompts (true: a new row follows).
    public final boolean contSave;

    public IdentifierFilterFunction(FlowSlaveNewActivity holder, boolean contSave) {
        this.holder = holder;
        this.contSave = contSave;
    }

    @Override
    public Boolean apply(List<String> lists) {
        List<Field> failFields= FieldFilterUtil.failIdentifierField(holder.node.fields,lists);

        if (!failFields.isEmpty()) {
            IdentifierCheckUtil.showFailField(holder, failFields,lists,0,new IdentifierCheckSuccessHandler(this));
            // False tells the downstream save steps that the identifier check failed.
            return false;
        }
        return true;
    }
}
