/*
 * Returns the "result" field as a string when "code" equals 1000000. Any other code, including a
 * missing one read as 0, throws a message-less ApiException.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

public class CodeResultStringMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject object = JSON.parseObject((String) o);
        int code = object.getIntValue("code");
        switch (code) {
            case 1000000:
                return object.getString("result");
            default:
                throw new ApiException();

        }
    }
}
