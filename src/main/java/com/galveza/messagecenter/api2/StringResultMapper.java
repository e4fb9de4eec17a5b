/*
 * Returns the "result" field of a raw JSON response as a string when status and code both equal
 * 200; otherwise it throws ApiException carrying the server's msg.
 */
package com.galveza.messagecenter.api2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class StringResultMapper implements Function {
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
