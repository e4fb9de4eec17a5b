/*
 * Checks only that a non-empty raw JSON response has status 200, then returns its "result" when
 * that is a JSON object; "code" is not checked.
 */
package com.galveza.component_chat.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class ResultObjectMapper implements Function<Object, Object> {

    @Override
    public Object apply(Object t) throws ApiException {
        String s = (String) t;
        if (TextUtils.isEmpty(s)) {
            throw new ApiException();
        }
        if (JSON.parseObject(s).getIntValue("status") != 200) {
            throw new ApiException(JSON.parseObject(s).getString("msg"));
        }
        Object obj = JSON.parseObject(s).get("result");
        // A result that is an array, a string, a number or absent yields null rather than an
        // error.
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        return null;
    }
}
