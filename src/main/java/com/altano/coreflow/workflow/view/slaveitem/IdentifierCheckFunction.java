/*
 * Third step of the slave-edit chain. When the earlier checks passed and the node's fields carry a
 * table id, it asks the server to check the node's identifier fields for the master record, and
 * IdentifierFailFilter turns the reply into the Boolean passed on. A false input stays false. No
 * table id, or no identifier fields, gives true without any request.
 */
package com.altano.coreflow.workflow.view.slaveitem;

import android.text.TextUtils;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class IdentifierCheckFunction implements Function<Boolean, Observable<Boolean>> {
    public final FlowSlaveItemView itemView;

    public IdentifierCheckFunction(FlowSlaveItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public Observable<Boolean> apply(Boolean verified) {
        if (verified) {
            List<Field> fieldList = itemView.node.fields;
            // Only the first field's table id is used; a null or empty field list gives null.
            String tableId = fieldList == null || fieldList.isEmpty() ? null : fieldList.get(0).getTable_id();
            boolean notEmpty = !TextUtils.isEmpty(tableId);
            if (notEmpty) {
                // An empty master record id is sent as "-1".
                String recordId = TextUtils.isEmpty(itemView.node.getMasterRecordId()) ? "-1" : itemView.node.getMasterRecordId();
                Map<String, String> identifierField = FieldFilterUtil.filterIdentifierFieldMap(itemView.node.fields);
                boolean next = !identifierField.isEmpty();
                if (next) {
                    String entId = ((EntIdProvider) itemView.getContext()).getEntId();
                    // The failure filter runs on the main thread because it can show a dialog, and
                    // the work then returns to an IO scheduler for the next step.
                    return FlowRequestApi.checkIdentifiers(entId, tableId, recordId, identifierField).observeOn(AndroidSchedulers.mainThread()).
                            map(new IdentifierFailFilter(IdentifierCheckFunction.this)).observeOn(Rx.createIOScheduler());
                } else {
                    return Observable.just(true);
                }
            } else {
                return Observable.just(true);
            }
        } else {
            return Observable.just(false);
        }
    }
}
