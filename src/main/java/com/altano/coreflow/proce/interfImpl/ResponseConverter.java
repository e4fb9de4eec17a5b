/*
 * Checks the reply, takes the option list from "result" itself or from its "options" key, and
 * binds it to Option beans inside a one-element array.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.workflow.model.FlowCustomClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a cascade filter field: [List&lt;Option&gt;], read from the reply's result list or
 * its "options" list.
 */
public class ResponseConverter implements io.reactivex.functions.Function<String, Object[]> {
    @Override
    public Object[] apply(String o) throws ApiException {
        Object result = FlowRequestApi.check(o).get("result");
        // Any other result, such as a string or null, gives no array.
        JSONArray array = result instanceof JSONArray ? (JSONArray) result
                : result instanceof JSONObject ? ((JSONObject) result).getJSONArray("options") : null;
        List<FlowCustomClass.Option> options = array == null ? null : JSON.parseArray(array.toJSONString(), FlowCustomClass.Option.class);
        // The caller reads the list at index 0; missing options give an empty list rather than
        // null.
        return new Object[]{options == null ? new ArrayList<FlowCustomClass.Option>() : options};
    }
}
