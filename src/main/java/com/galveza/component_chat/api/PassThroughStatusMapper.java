/*
 * Lets a raw JSON response string through unchanged when its status is 200; otherwise it parses
 * the text again and throws an ApiException with "msg".
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class PassThroughStatusMapper implements Function<Object, Object> {

    @Override
    public Object apply( Object t) throws ApiException {
        String s = (String) t;
        if (JSON.parseObject(s).getIntValue("status") != 200) {
            throw new ApiException(JSON.parseObject(s).getString("msg"));
        }
        return s;
    }

}
