/*
 * Parses the "result" of a status-200 response into a Map after rewriting null JSON values as
 * empty strings at the text level. Other statuses throw a message-less ApiException.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import java.util.Map;

/**
 * 只对status状态码为200的情况下会正常处理数据，结果为map集合，否则抛出异常
 * 对:null结果字符串会处理为":""
 */
public class MapResultMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        // Matches only the exact text ":null" with no space after the colon. For example,
        // {"a":null} becomes {"a":""}, but {"a": null} is left unchanged.
        String string = ((String) o).replaceAll(":null", ":\"\"");
        JSONObject objectData = JSON.parseObject(string);
        int status = objectData.getIntValue("status");
        switch (status) {
            case 200:
                return JSON.parseObject(objectData.getString("result"), Map.class);
            default:
                throw new ApiException();
        }
    }

}
