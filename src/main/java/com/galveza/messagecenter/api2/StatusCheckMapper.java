/*
 * Parses a raw JSON response and emits the string "true" when status is 200; otherwise it throws a
 * bare ApiException, and code is never checked.
 */
package com.galveza.messagecenter.api2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.functions.Function;

public class StatusCheckMapper implements Function {
    @Override
    public Object apply(Object o) throws ApiException{
        JSONObject obj = JSON.parseObject((String) o);
        if (obj.getIntValue("status") != 200) {
            throw new ApiException();
        }
        return "true";
    }
}
