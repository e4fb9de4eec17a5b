/*
 * Reads two view flags from result.<resultKey> into a map, returning an empty map instead of
 * throwing when the key is absent or parsing fails.
 */
package com.altano.coreflow.proce;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析必须返回布尔字段的数据：
 */
public class ViewConfigParser implements io.reactivex.functions.Function {


    /**
     * Name of the entry under result whose isNewView and isNewDetail flags are read.
     */
    public final String resultKey;

    public ViewConfigParser(String resultKey) {
        this.resultKey = resultKey;
    }

    @Override
    public Object apply(Object s) {
        Map<String, Boolean> result = new HashMap<>();
        try {
            String json = (String) s;
            JSONObject obj = JSON.parseObject(json);
            JSONObject info = obj.getJSONObject("result");
            if (info.containsKey(resultKey)) {
                JSONObject able = info.getJSONObject(resultKey);
                // getBooleanValue turns an absent flag into false, so a present entry always
                // yields both keys.
                result.put("isNewView", able.getBooleanValue("isNewView"));
                result.put("isNewDetail", able.getBooleanValue("isNewDetail"));
                return result;
            }
        } catch (Exception e) {
        }
        return new HashMap<>();
    }
}
