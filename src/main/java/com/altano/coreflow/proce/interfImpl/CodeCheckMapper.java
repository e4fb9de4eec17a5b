/*
 * Accepts a response only when its "code" field is 200 and then emits Boolean true. Otherwise it
 * throws ApiException with the server's "msg", which is null when that field is absent.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

public class CodeCheckMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject jsonObject = JSON.parseObject((String)o);
        int code = jsonObject.getIntValue("code");
        if (code == 200) {
            return true;
        }
        throw new ApiException(jsonObject.getString("msg"));
    }
}
