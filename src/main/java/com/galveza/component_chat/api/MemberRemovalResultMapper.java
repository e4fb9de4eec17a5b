/*
 * Maps a raw JSON response to a result array: {true} for code 1200, {false, msg} for code 6120001,
 * and an ApiException for any other code.
 */
package com.galveza.component_chat.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class MemberRemovalResultMapper implements Function<Object, Object> {

    @Override
    public Object apply( Object t) throws ApiException {
        String string = (String) t;
        // Empty text and the literal bodies "[]" and "null" are rejected before parsing, since
        // none of them holds an object to read a code from.
        if (TextUtils.isEmpty(string) || "[]".equals(string) || "null".equals(string)) {
            throw new ApiException();
        }
        JSONObject jsonObject = JSON.parseObject(string);
        Object r;
        int code = jsonObject.getIntValue("code");
        if (code == 1200) {
            r = new Object[]{true};
        } else if (code == 6120001) {
            String msg = jsonObject.getString("msg");
            r = new Object[]{false, msg};
        } else {
            throw new ApiException(code, jsonObject.getString("msg"));
        }
        return r;
    }

}
