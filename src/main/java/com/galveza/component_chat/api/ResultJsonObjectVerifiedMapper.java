/*
 * Returns the "result" JSON object of a raw response only when its status and its code are both
 * 200, and throws an ApiException carrying "msg" on any mismatch.
 */
package com.galveza.component_chat.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class ResultJsonObjectVerifiedMapper implements Function<Object, Object> {

    @Override
    public Object apply( Object t) throws ApiException {
        String str = (String) t;
        // Input that is empty or parses to null is rejected first with an ApiException that has no
        // message.
        if (TextUtils.isEmpty(str) || JSON.parseObject(str) == null) {
            throw new ApiException();
        }
        int status = JSON.parseObject(str).getIntValue("status");
        int code = JSON.parseObject(str).getIntValue("code");
        if (status != 200 || code != 200) {
            throw new ApiException(JSON.parseObject(str).getString("msg"));
        }
        return JSON.parseObject(str).getJSONObject("result");
    }

}
