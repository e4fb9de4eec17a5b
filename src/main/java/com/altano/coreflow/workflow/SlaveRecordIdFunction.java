/*
 * Reads recordId from the server's JSON reply, sets it as the node's master record id, marks the
 * slave detail screen as pending modification and emits true.
 */
package com.altano.coreflow.workflow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.FlowStrings;

import io.reactivex.functions.Function;

public class SlaveRecordIdFunction implements Function {

    public final FlowSlaveDetailActivity activity;

    public SlaveRecordIdFunction(FlowSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) throws ApiException {
        // 将返回的recordId放进node
        String  value = (String) o;
        String recordId;
        try {
            JSONObject object = JSON.parseObject(value);
            recordId = object.getString("recordId");
            activity.node.setMasterRecordId(recordId);
        } catch (Exception e) {
            throw  new ApiException(activity.getString(FlowStrings.dataParseFailed));
        }
        FlowSlaveDetailActivity.setPendingModify(activity,true);
        return true;
    }
}
