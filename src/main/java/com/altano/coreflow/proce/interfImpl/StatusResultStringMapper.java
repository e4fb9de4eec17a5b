/*
 * Emits the "result" field as a string for status 200. Any other status throws ApiException
 * without a message.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

/**
 * 只会对status状态码进行判断，200正常返回<t>字符串类型result数据，其他抛异常
 */
public class StatusResultStringMapper implements io.reactivex.functions.Function {

    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject object = JSON.parseObject((String) o);
        // A missing status reads as 0 and fails. A missing "result" on status 200 emits null.
        int status = object.getIntValue("status");
        switch (status) {
            case 200:
                return object.getString("result");
            default:
                throw new ApiException();
        }
    }
}
