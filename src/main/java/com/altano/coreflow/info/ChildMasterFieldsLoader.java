/*
 * Builds the field list for a new master-table record from the cached master schemas and ignores
 * its string input. When some of those fields are identifier fields, their values are requested
 * from the server and merged in by FieldValueMapper. When there are none, the fields are emitted
 * as they are.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormDataUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class ChildMasterFieldsLoader implements Function {
    public final InfoChildDetailActivity activity;

    public ChildMasterFieldsLoader(InfoChildDetailActivity infoChildDetailActivity) {
        activity = infoChildDetailActivity;
    }

    @Override
    public Object apply(Object obj) {
        String str = (String) obj;
        List<Field> fieldsForNew = FormDataUtil.getFieldsForNew(FlowCache.getInstance().getMasterTableSchemas());
        List<String> identifiers = FieldFilterUtil.filterIdentifierField(fieldsForNew);
        // An empty identifier list skips the request, because there is nothing to ask for.
        if (!identifiers.isEmpty()) {
            return FlowRequestApi.getIdentifierValues(activity.entId,
                    activity.masterTableId, identifiers, fieldsForNew)
                    .map(new FieldValueMapper(this, fieldsForNew));
        }
        return Observable.just(fieldsForNew);
    }
}
