package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

/**
 * Whether the app has pending reminders: true when the reply's result is a non-empty list, or an
 * object with a positive count (or non-empty list), or true / a positive number.
 */
public class RemindMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        Object result = FlowRequestApi.check((String) o).get("result");
        if (result instanceof JSONArray) {
            return !((JSONArray) result).isEmpty();
        }
        if (result instanceof JSONObject) {
            JSONObject obj = (JSONObject) result;
            if (obj.containsKey("count")) {
                return obj.getIntValue("count") > 0;
            }
            JSONArray list = obj.getJSONArray("list");
            return list != null && !list.isEmpty();
        }
        if (result instanceof Boolean) {
            return result;
        }
        if (result instanceof Number) {
            return ((Number) result).intValue() > 0;
        }
        return "true".equals(String.valueOf(result));
    }
}
