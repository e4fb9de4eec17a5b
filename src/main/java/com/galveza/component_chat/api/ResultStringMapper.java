/*
 * Returns the "result" field as a string from a non-empty raw JSON response whose status is 200;
 * unlike the Checked variants, "code" is not checked.
 */
package com.galveza.component_chat.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class ResultStringMapper implements Function<Object, Object> {

    @Override
    public Object apply(Object t) throws ApiException {
        String s = (String) t;
        // Empty input fails with a bare ApiException.
        if (TextUtils.isEmpty(s)) {
            throw new ApiException();
        }
        if (JSON.parseObject(s).getIntValue("status") != 200) {
            throw new ApiException(JSON.parseObject(s).getString("msg"));
        }
        return JSON.parseObject(s).getString("result");
    }

}
