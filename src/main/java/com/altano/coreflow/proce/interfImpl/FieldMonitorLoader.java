/*
 * Acts as a side-effect step in a response chain: it validates the body, stores its "result" list
 * in the FlowCache singleton, and passes the original string on.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.cache.FlowCache;
import com.galveza.flowbase.util.JsonUtil;

public class FieldMonitorLoader implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        String result = (String) o;
        JSONObject body = JSON.parseObject(result);
        // Both checks must pass. For example, status 200 with code 0 still throws.
        if (body.getIntValue("status") != 200 || body.getIntValue("code") != 1000000) {
            throw new ApiException();
        }
        // The cache is filled before the value is emitted, so any downstream step already sees the
        // stored field-monitor list.
        FlowCache.getInstance().putFieldMonitorList(JsonUtil.jsonToList(body.getString("result")));
        // Returns the untouched input string, so later steps can parse the same response again.
        return result;
    }
}
