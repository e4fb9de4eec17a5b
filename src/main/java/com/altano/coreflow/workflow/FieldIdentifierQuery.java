/*
 * Builds the identifier-field check for the SlaveSubmitMapper's activity node; the incoming
 * boolean is not read. The remote check runs only when the node's first field has a table id and
 * FieldFilterUtil finds identifier fields, and its result is mapped by IdentifierFieldChecker. In
 * every other case a one-element array holding true is emitted.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.Map;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class FieldIdentifierQuery implements Function {
    public final SlaveSubmitMapper owner;

    public FieldIdentifierQuery(SlaveSubmitMapper owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object input) {
        Boolean valid = (Boolean)input;
        String tableId = "";
        String masterRecordId;
        if (!TextUtils.isEmpty(this.owner.activity.node.getMasterRecordId())) {
            masterRecordId = this.owner.activity.node.getMasterRecordId();
        } else {
            // "-1" is sent as the master record id when the node has none.
            masterRecordId = "-1";
        }

        if (!CollectionUtil.isEmpty(this.owner.activity.node.fields)) {
            tableId = this.owner.activity.node.fields.get(0).getTable_id();
        }

        if (!TextUtils.isEmpty(tableId)) {
            Map identifierFields = FieldFilterUtil.filterIdentifierFieldMap(this.owner.activity.node.fields);
            if (!identifierFields.isEmpty()) {
                return FlowRequestApi.checkIdentifierFields(this.owner.activity.mainAppInfo.getEntId(), tableId, masterRecordId, identifierFields).map(new IdentifierFieldChecker(this));
            }
        }

        return Observable.just(new Object[]{true});
    }
}
