/*
 * Takes a JSON response string and returns its result field as text when the code matches;
 * otherwise it throws ApiException.
 */
package com.altano.coreflow.proce;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

public class ApiResultStringParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object s) throws ApiException {
        String json = (String) s;
        try {
            JSONObject obj = JSON.parseObject(json);
            int code = obj.getIntValue("code");
            // A missing code reads as 0 through getIntValue, so it fails this check and reaches
            // the final throw.
            if (code == 1000000) {
                return obj.getString("result");
            }
        } catch (Exception e) {
            throw new ApiException();
        }
        throw new ApiException();
    }

}
