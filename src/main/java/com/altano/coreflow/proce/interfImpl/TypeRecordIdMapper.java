/*
 * Reads a status-200 response's result as a two-element array. Any other status throws
 * ApiException without a message.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

public class TypeRecordIdMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject resultJson = JSON.parseObject((String) o);
        int status = resultJson.getIntValue("status");
        if (status == 200) {
            JSONObject result = resultJson.getJSONObject("result");
            // Position 0 is "type" and position 1 is "recordId". Each is null when its key is
            // absent.
            return new Object[]{result.getString("type"), result.getString("recordId")};
        }
        throw new ApiException();
    }

}
