/*
 * Maps a raw JSON response to "ok" for status 200 and to "error" for any other status, so failure
 * arrives as a value, not an exception.
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;

import io.reactivex.functions.Function;

public class StatusOkStringMapper implements Function<Object, Object> {

    @Override
    public Object apply(Object t) {
        String s = (String) t;
        if (JSON.parseObject(s).getIntValue("status") == 200) {
            return "ok";
        }
        return "error";
    }

}
