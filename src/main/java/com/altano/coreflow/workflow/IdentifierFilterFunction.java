package com.altano.coreflow.workflow;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * Returns true only when no node field fails the identifier check. Otherwise it shows the failing
 * fields and returns false.
 */
public class IdentifierFilterFunction implements Function<List<List<String>>,Boolean> {

    private final FlowSlaveNewActivity.FieldChecker holder;

    public IdentifierFilterFunction(FlowSlaveNewActivity.FieldChecker holder) {
        this.holder = holder;
    }

    @Override
    public Boolean apply(List<List<String>> s) {
        List<List<String>> lists=s;
        // lists carries the identifier results that decide which fields count as failing.
        List<Field> failFields= FieldFilterUtil.failIdentifierField(holder.activity.node.fields,lists);

        if (!failFields.isEmpty()) {
            IdentifierCheckUtil.showFailField(holder.activity, failFields,lists,0,new IdentifierCheckSuccessHandler(this));
            return false;
        }
        return true;
    }
}
