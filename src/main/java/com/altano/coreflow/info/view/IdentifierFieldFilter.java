/*
 * Serves as an Rx function that checks the node's fields against the given list and yields TRUE
 * when none of them fail. When some fail, it shows them through IdentifierCheckUtil with an
 * IdentifierCheckSuccessCallback, whose checkSuccess runs the add, and yields FALSE.
 */
package com.altano.coreflow.info.view;

import com.altano.coreflow.util.IdentifierCheckUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;

public class IdentifierFieldFilter implements Function<List, Boolean> {
    public final IdentifierLoadFunc host;

    public IdentifierFieldFilter(IdentifierLoadFunc host) {
        this.host = host;
    }

    @Override
    public Boolean apply(List list) {
        List<Field> fields = FieldFilterUtil.failIdentifierField(host.host.node.fields, list);
        if (!fields.isEmpty()) {
            IdentifierCheckUtil.showFailField(host.host.activity, fields, list, 0, new IdentifierCheckSuccessCallback(this));

            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }
}
