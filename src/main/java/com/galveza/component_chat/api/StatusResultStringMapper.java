/*
 * Returns the "result" field as a string when a raw JSON response has status 200, and an empty
 * string for any other status instead of an error.
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.functions.Function;

public class StatusResultStringMapper implements Function<Object, Object> {

    @Override
    public Object apply( Object t) {
        String string = (String) t;
        JSONObject jsonObject = JSON.parseObject(string);

        if (jsonObject.getIntValue("status") == 200) {
            return jsonObject.getString("result");
        }
        return "";
    }

}
