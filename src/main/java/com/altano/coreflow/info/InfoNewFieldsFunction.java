/*
 * Builds the field list for a new record from the cached master table schemas and fills in values
 * for the given scope id. When any field is an identifier field, its values are first requested
 * from the server, and FieldValueSetter applies them together with the scope id. Otherwise the
 * values are set locally and the list is emitted at once. Both branches return an Observable, so
 * this step fits a flatMap.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class InfoNewFieldsFunction implements Function {
    public final InfoDetailActivity activity;

    public InfoNewFieldsFunction(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        String scopeId = (String) o;
        List<Field> fields = FormDataUtil.getFieldsForNew(FlowCache.getInstance().getMasterTableSchemas());
        List<String> identifierFields = FieldFilterUtil.filterIdentifierField(fields);
        if (!identifierFields.isEmpty())
            return FlowRequestApi.requestIdentifierValues(activity.entId, activity.nodeId, identifierFields, fields)
                    .map(new FieldValueSetter(this, fields, scopeId));
        else {
            InfoDataUtils.setFieldValue(fields, scopeId);
            return Observable.just(fields);
        }
    }
}
