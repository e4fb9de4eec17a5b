package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

/**
 * The default value a field takes from a compared record: [Boolean multiple, String value]. An
 * object result gives its "multiple" flag and "value"; any other result is the value itself.
 */
public class RecordCompareParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        Object result = FlowRequestApi.check((String) o).get("result");
        if (result instanceof JSONObject) {
            JSONObject obj = (JSONObject) result;
            String value = obj.getString("value");
            return new Object[]{obj.getBooleanValue("multiple"), value == null ? "" : value};
        }
        return new Object[]{false, result == null ? "" : String.valueOf(result)};
    }
}
