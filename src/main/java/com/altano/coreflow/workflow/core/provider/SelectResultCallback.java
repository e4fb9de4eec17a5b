/*
 * Handles the result of the selection screen started by an OrgFieldProvider; only RESULT_OK with
 * data is processed. A "fields" extra carries a JSON object keyed by schema id: this field's entry
 * selects its first id, and the rest is passed on. Without it, the "selected_data" parcelable list
 * replaces the selection, and an empty or missing list clears it.
 */
package com.altano.coreflow.workflow.core.provider;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.flowbase.util.JsonUtil;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * OrgFieldProvider 中 ActivityResult 用的回调。
 */
public class SelectResultCallback implements RxResultCallback {

    public final OrgFieldProvider owner;

    public SelectResultCallback(OrgFieldProvider provider) {
        this.owner = provider;
    }

    @Override
    public void onResult(RxResultInfo rxResultInfo) {
        if (rxResultInfo.getResultCode() == Activity.RESULT_OK && rxResultInfo.getData() != null) {
            Intent data = rxResultInfo.getData();
            // Set true for every handled result; the "fields" branch then turns it back to false.
            owner.field.isNeedSendRelationRequest = true;
            if (data.hasExtra("fields")) {
                owner.field.isNeedSendRelationRequest = false;
                JSONObject object = JSON.parseObject(data.getStringExtra("fields"));
                List<String> temp = new ArrayList<>(object.keySet());
                String schemaId = owner.field.getSchema().getId();
                if (object.containsKey(schemaId)) {
                    List<FlowCustomClass.Option> options = new ArrayList<>();
                    // Every id becomes an option, but only the first is kept. An empty list makes
                    // options.get(0) throw IndexOutOfBoundsException.
                    List<String> ids = JsonUtil.jsonToList(object.getString(schemaId));
                    for (String id : ids) {
                        options.add(new FlowCustomClass.Option(id, FieldUtil.removeDatasource(id)));
                    }
                    owner.selectedOptions.clear();
                    owner.orgList.clear();
                    owner.whiteList.clear();
                    owner.blackList.clear();
                    owner.displayValue = null;
                    owner.selectedOptions.add(options.get(0));
                    owner.parseFieldValue(options.get(0).value);
                }
                // The other keys are registered with FlowCache as clear-control fields and handed
                // to the node listener (applyJsonData). OptionResponseCallback checks that clear-control list.
                object.remove(schemaId);
                temp.remove(schemaId);
                FlowCache.getInstance().addClearControlFields(owner.relationControlFields, temp);
                owner.nodeListener.applyJsonData(object);
            } else {
                List<FlowCustomClass.Option> options = data.getParcelableArrayListExtra("selected_data");
                owner.selectedOptions.clear();
                owner.orgList.clear();
                owner.whiteList.clear();
                owner.blackList.clear();
                owner.displayValue = null;
                if (options != null && options.size() > 0) {
                    owner.selectedOptions.addAll(options);
                    // All options stay in selectedOptions, but only the first option's value is
                    // passed to parseFieldValue.
                    String leader = options.get(0).value;
                    owner.parseFieldValue(leader);
                } else {
                    // An empty or missing list leaves the selection cleared and propagates that
                    // state.
                    owner.syncFieldValue();
                    owner.refreshRelatedFields();
                    owner.checkExpression();
                }
            }
        }
    }
}
