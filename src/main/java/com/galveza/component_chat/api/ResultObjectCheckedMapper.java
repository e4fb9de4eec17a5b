/*
 * Returns the "result" object of a raw JSON response when both status and code are 200, and
 * otherwise throws an ApiException carrying "msg".
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class ResultObjectCheckedMapper implements Function<Object, Object> {

    @Override
    public Object apply( Object t) throws ApiException {
        String s = (String) t;
        JSONObject jsonObject = JSON.parseObject(s);
        // getIntValue gives 0 for a missing field, so a response without "code" fails the check.
        int status = jsonObject.getIntValue("status");
        int code = jsonObject.getIntValue("code");
        if (status != 200 || code != 200 ) {
            String msg = jsonObject.getString("msg");
            throw new ApiException(msg);
        }
        return jsonObject.getJSONObject("result");
    }

}
