/*
 * Replaces a raw JSON response with the string "ok" when status and code are both 200; otherwise
 * it throws an ApiException built from the code and "msg", so callers keep the failing code.
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class StatusCodeCheckMapper implements Function<Object, Object> {

    @Override
    public Object apply( Object t) throws ApiException {
        String s = (String) t;
        JSONObject jsonObject = JSON.parseObject(s);
        int status = jsonObject.getIntValue("status");
        int code = jsonObject.getIntValue("code");
        if (status != 200 || code != 200 ) {
            String msg = jsonObject.getString("msg");
            throw new ApiException(code,msg);
        }
        return "ok";
    }

}
