/*
 * Parses a status-200 response whose result is a JSON array into a list of FlowHistory; any other
 * status throws ApiException.
 */
package com.altano.coreflow.proce;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.workflow.model.FlowHistory;

import java.util.ArrayList;
import java.util.List;

public class FlowHistoryParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object s) throws ApiException {
        JSONObject obj = JSON.parseObject((String) s);
        int status = obj.getIntValue("status");
        if (status == 200) {
            List<FlowHistory> tempList = JSON.parseArray(obj.getString("result"), FlowHistory.class);
            // An absent result parses to null, which is replaced by an empty list so the caller
            // never receives null.
            if (tempList == null)
                tempList = new ArrayList<>();
            return tempList;
        }
        throw new ApiException();
    }
}
