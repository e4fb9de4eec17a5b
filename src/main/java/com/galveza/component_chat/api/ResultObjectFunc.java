/*
 * Unwraps the result object of a response whose status and code are both 200. Any other pair
 * raises an ApiException carrying the response's msg.
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class ResultObjectFunc implements Function<String, JSONObject> {
    @Override
    public JSONObject apply(String response) throws ApiException {
        // A missing status or code reads as 0 through getIntValue, so such a response fails.
        int status = JSON.parseObject(response).getIntValue("status");
        int code = JSON.parseObject(response).getIntValue("code");
        if (status == 200 &&code == 200) {
            return JSON.parseObject(response).getJSONObject("result");
        } else {
            throw new ApiException(JSON.parseObject(response).getString("msg"));
        }
    }
}
