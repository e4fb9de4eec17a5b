/*
 * Builds the field list for a new record of the activity's slave table and ignores its string
 * input. Schemas whose belongs value equals the slave id are picked from the cached full schema
 * list and turned into new-record fields. If any of them are identifier fields, their values are
 * fetched with the main app's entId and applied by FieldValueApplier. Otherwise the list is
 * emitted directly.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormDataUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class SlaveFieldsLoader implements Function {


    public final InfoSlaveNewActivity activity;

    public SlaveFieldsLoader(InfoSlaveNewActivity infoSlaveEditActivity) {
        this.activity = infoSlaveEditActivity;
    }

    @Override
    public Object apply(Object obj) {
        String str = (String) obj;
        List<Schema> allSchema = FlowCache.getInstance().getAllSchema();
        ArrayList<Schema> arrayList = new ArrayList<>();
        for (Schema schema : allSchema) {
            // The match is exact and case-sensitive: a schema is kept only when belongs equals
            // slaveId.
            if (schema.getBelongs().equals(this.activity.slave.slaveId)) {
                arrayList.add(schema);
            }
        }
        // An empty arrayList, when no schema belongs to the slave, is still passed on to build the
        // fields.
        List<Field> fieldsForNew = FormDataUtil.getFieldsForNew(arrayList);
        List<String> filterIdentifierField = FieldFilterUtil.filterIdentifierField(fieldsForNew);
        return filterIdentifierField.isEmpty()
                ? Observable.just(fieldsForNew) : FlowRequestApi.getIdentifierValues
                (activity.mainAppInfo.getEntId(), this.activity.slave.slaveId,
                        filterIdentifierField, fieldsForNew).map(new FieldValueApplier(this, fieldsForNew));
    }
}
