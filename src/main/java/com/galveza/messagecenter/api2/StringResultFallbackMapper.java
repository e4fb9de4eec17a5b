/*
 * Returns the "result" field of a raw JSON response as a string once status and code are both 200;
 * otherwise it throws ApiException with the server's msg.
 */
package com.galveza.messagecenter.api2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class StringResultFallbackMapper implements Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject obj = JSON.parseObject((String) o);
        int status = obj.getIntValue("status");
        int code = obj.getIntValue("code");
        if (status != 200 || code != 200) {
            throw new ApiException(obj.getString("msg"));
        }
        return obj.getString("result");
    }
}
