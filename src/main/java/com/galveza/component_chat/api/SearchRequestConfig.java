package com.galveza.component_chat.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

/**
 * Checks a user search reply: status 200 passes the whole reply text on (the caller reads its
 * "result" list); any other status fails with the server's msg.
 */
public class SearchRequestConfig implements Function<Object, Object> {

    @Override
    public Object apply(Object t) throws ApiException {
        String s = (String) t;
        if (TextUtils.isEmpty(s)) {
            throw new ApiException();
        }
        JSONObject json = JSON.parseObject(s);
        if (json.getIntValue("status") != 200) {
            throw new ApiException(json.getString("msg"));
        }
        return s;
    }
}
