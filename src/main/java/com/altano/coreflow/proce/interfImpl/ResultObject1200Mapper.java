/*
 * Returns the "result" object of a status-1200 response after replacing ":null" with empty strings
 * in the raw text. Other statuses throw ApiException without a message.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

public class ResultObject1200Mapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject objectData = JSON.parseObject(((String) o).replaceAll(":null", ":\"\""));
        // A missing status reads as 0 and therefore takes the exception branch.
        switch (objectData.getIntValue("status")) {
            case 1200:
                return objectData.getJSONObject("result");
            default:
                throw new ApiException();
        }
    }
}
