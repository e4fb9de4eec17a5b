/*
 * Extracts the "result" object from a raw JSON response string when status and code are both 200.
 * Every failure, including null or malformed input and the status check itself, is caught and
 * rethrown as a bare ApiException, so the server's msg is dropped.
 */
package com.galveza.messagecenter.api2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class ResultObjectMapper implements Function {
    @Override
    public Object apply(Object o) throws ApiException {
        try {
            JSONObject json = JSON.parseObject((String) o);
            int code = json.getIntValue("code");
            int status = json.getIntValue("status");
            JSONObject data = json.getJSONObject("result");
            if (status != 200 || code != 200) {
                throw new ApiException();
            }
            return data;
        } catch (Exception e) {
            throw new ApiException();
        }
    }
}
