/*
 * Passes a raw JSON response string through unchanged when its status equals 1200, not the 200
 * used by the pass-through mappers; otherwise it throws an ApiException with "msg".
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class StatusCheckRawMapper implements Function<Object, Object> {

    @Override
    public Object apply( Object t) throws ApiException {
        String str = (String) t;
        JSONObject jsonObject = JSON.parseObject(str);
        if (jsonObject.getIntValue("status") != 1200) {
            throw new ApiException(jsonObject.getString("msg"));
        }
        return str;
    }

}
