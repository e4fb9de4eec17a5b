/*
 * Extracts option metadata from a status-200 response as [count, options, unique]. Any other
 * status throws ApiException with an empty message.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.workflow.model.FlowCustomClass;

import java.util.List;

public class OptionsInfoMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject result = JSON.parseObject((String) o);
        if (result.getIntValue("status") != 200) {
            throw new ApiException("");
        }
        JSONObject data = result.getJSONObject("result");
        // getIntValue and getBooleanValue default to 0 and false when the keys are missing.
        int count = data.getIntValue("count");
        // Options are bound to FlowCustomClass.Option. With no "options" key, the list element is
        // null rather than empty.
        List<FlowCustomClass.Option> options = JSON.parseArray(data.getString("options"), FlowCustomClass.Option.class);
        boolean unique = data.getBooleanValue("unique");
        return new Object[]{count, options, unique};
    }
}
