/*
 * Splits the result of a status-200 response into a two-slot array, slot 0 from localAttach and
 * slot 1 from sourceAttach, each passed through JsonUtil.jsonToList; other statuses throw
 * ApiException.
 */
package com.altano.coreflow.proce;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.flowbase.util.JsonUtil;

public class LocalAttachParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object s) throws ApiException {
        JSONObject root = JSON.parseObject((String) s);
        int status = root.getIntValue("status");
        if (status == 200) {
            JSONObject result = root.getJSONObject("result");
            Object local = JsonUtil.jsonToList(result.getString("localAttach"));
            Object original = JsonUtil.jsonToList(result.getString("sourceAttach"));
            // Callers read by position, so the slot order of local first and source second must
            // stay as is.
            Object[] datas = new Object[2];
            datas[0] = local;
            datas[1] = original;
            return datas;
        } else {
            throw new ApiException();
        }
    }
}
