/*
 * Writes an incoming string of values into the given fields. If any of them are identifier fields,
 * it requests their values from the server and maps the reply through InfoDataFillFunction.
 * Otherwise it emits an empty string at once.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class IdentifierValidateMapper implements Function {
    public final TableFieldLoader holder;

    public final List fields;
    public final String value;

    public IdentifierValidateMapper(TableFieldLoader holder, List fields, String value) {
        this.holder = holder;
        this.fields = fields;
        this.value = value;
    }

    /**
     * The input is the form's preset values as JSON (FieldValueJsonMapper's fieldsParam), which
     * are written into the fields before the identifier fields are picked.
     */
    @Override
    public Object apply(Object obj) {
        String tableInternalName = (String) obj;
        InfoDataUtils.setFieldValue(fields, tableInternalName);
        // The filter runs after the values are written, so the identifier selection sees the
        // updated fields.
        List<String> ids = FieldFilterUtil.filterIdentifierField(fields);
        if (!ids.isEmpty()) {
            return FlowRequestApi.fetchIdentifierValues(holder.activity.entId, value, ids, fields)
                    .map(new InfoDataFillFunction(this));
        } else {
            // With no identifier fields, no request is made. The single empty-string emission
            // still lets an enclosing flatMap carry on.
            return Observable.just("");
        }
    }
}
