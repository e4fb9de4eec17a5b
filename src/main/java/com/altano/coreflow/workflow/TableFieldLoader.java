/*
 * Runs field value loading and then identifier validation for the first flow node's table, keyed
 * by the table id of that node's first field. When there are no fields, the input string is passed
 * on unchanged.
 */
package com.altano.coreflow.workflow;

import com.galveza.flowbase.model.field.Field;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class TableFieldLoader implements Function {

    public final FlowDetailActivity activity;

    public TableFieldLoader(FlowDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        String result = (String) o;

        // flowNodes must hold at least one node, or get(0) throws.
        List<Field> list = activity.flowNodes.get(0).fields;

        Observable<String> rsv = null;
        if (list != null
            && !list.isEmpty()) {
            String tableId = list.get(0).getTable_id();

            rsv = Observable.just(result).flatMap(new FieldValueJsonMapper(this, tableId)).flatMap(new IdentifierValidateMapper(this, list, tableId));
        }
        else {
            rsv = Observable.just(result);
        }

        return rsv;
    }
}
