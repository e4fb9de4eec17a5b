/*
 * Rx mapping step that checks identifier values against the node's fields: true lets the chain go
 * on, while false stops it after the failing fields are shown to the user.
 */
package com.altano.coreflow.info.view.slaveitem;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

public class IdentifierFailFunction implements Function<List<String>, Boolean> {

    public final IdentifierFieldLoader holder;

    public IdentifierFailFunction(IdentifierFieldLoader holder) {
        this.holder = holder;
    }

    @Override
    public Boolean apply(List<String> key_column_values) {
        List<Field> failFields = FieldFilterUtil.failIdentifierField(holder.slaveItemView.node.fields, key_column_values);

        if (!failFields.isEmpty()) {
            // The pass callback keeps this function as its owner so that a later confirm can reach
            // the same loader and save the record.
            IdentifierCheckUtil.showFailField(holder.slaveItemView.activity, failFields , key_column_values, 0, new IdentifierPassCallback(this));
            return false;
        }
        return true;
    }
}
