/*
 * Flattens the "result" object of a status-200 response into a HashMap of key to string value. A
 * failed status throws with the server "msg", or "" when there is none.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ResultToMapMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject jsonObject = JSON.parseObject((String) o);
        if (jsonObject.getIntValue("status") != 200) {
            throw new ApiException(jsonObject.getString("msg") == null ? "" : jsonObject.getString("msg"));
        }
        Map<String, Object> map = new HashMap();
        // Any exception while reading "result" is caught, so a missing or non-object result yields
        // an empty map instead of an error.
        try {
            JSONObject json = jsonObject.getJSONObject("result");
            if (json.size() > 0) {
                Set<String> ids = json.keySet();
                for (String id : ids) {
                    // getString turns nested values into JSON text. For example,
                    // {"a":1,"b":{"c":2}} gives a→"1" and b→"{\"c\":2}".
                    map.put(id, json.getString(id));
                }
            }
        } catch (Exception e) {
        }
        return map;
    }
}
