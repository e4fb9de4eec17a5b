/*
 * Unwraps a JSON response string and returns its result field as a string when the code matches;
 * anything else ends in ApiException.
 */
package com.altano.coreflow.proce;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

public class ApiResultParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object s) throws ApiException {
        String json = (String) s;
        try {
            JSONObject obj = JSON.parseObject(json);
            int code = obj.getIntValue("code");
            // Any other code, including a missing one that getIntValue reads as 0, falls through
            // to the throw below.
            if (code == 1000000) {
                return obj.getString("result");
            }
        } catch (Exception e) {
            throw new ApiException();
        }
        throw new ApiException();
    }

}
