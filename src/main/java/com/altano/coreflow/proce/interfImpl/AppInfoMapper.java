package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

/**
 * The calendar view of a label: gives its record count as text (MenuCountCallback parses it), "0"
 * when the reply carries none.
 */
public class AppInfoMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject result = FlowRequestApi.resultObject((String) o);
        return String.valueOf(result.getIntValue("count"));
    }
}
