/*
 * Checks a raw JSON response and returns a two-element array of the code and the group name, or
 * throws an ApiException.
 */
package com.galveza.component_chat.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class GroupNameMapper implements Function<Object, Object> {

    @Override
    public Object apply( Object t) throws ApiException {
        String string = (String) t;
        JSONObject jsonObject = JSON.parseObject(string);

        Object r;
        // Two checks run in order: the outer "status" must be 200, and then "code" picks the
        // result. Codes 1200 and 1000 both yield {code, groupName}; for example, code 1000 with
        // groupName "A" gives {1000, "A"}, so callers tell the two apart by the first element.
        if (jsonObject.getInteger("status") == 200) {
            int code = jsonObject.getInteger("code");
            if (code == 1200) {
                JSONObject result = jsonObject.getJSONObject("result");
                r = new Object[]{code, result.getString("groupName")};
            } else if (code == 1000) {
                JSONObject result = jsonObject.getJSONObject("result");
                r = new Object[]{code, result.getString("groupName")};
            } else {
                throw new ApiException(code, jsonObject.getString("msg"));
            }
        } else {
            throw new ApiException(JSON.parseObject(string).getString("msg"));
        }
        return r;
    }

}
