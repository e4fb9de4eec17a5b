/*
 * Checks a raw response and returns it unchanged when status is 200. An empty body raises a bare
 * ApiException, and any other status raises one carrying msg.
 */
package com.galveza.component_chat.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class ResponseStringFunc implements Function<String, String> {
    @Override
    public String apply(String s) throws ApiException {
        if (TextUtils.isEmpty(s)) {
            throw new ApiException();
        }
        int status = JSON.parseObject(s).getIntValue("status");
        if (status != 200) {
            throw new ApiException(JSON.parseObject(s).getString("msg"));
        } else {
            return s;
        }

    }
}
