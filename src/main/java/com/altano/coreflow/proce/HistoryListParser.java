/*
 * Reads the status through AyResponse and, on 200, parses the result array into HistoryBean
 * objects; any other status or parse error becomes an ApiException without a message.
 */
package com.altano.coreflow.proce;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.http.AyResponse;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.entity.HistoryBean;

public class HistoryListParser implements io.reactivex.functions.Function {

    @Override
    public Object apply(Object s) throws ApiException {
        String json = (String) s;
        try {
            AyResponse response = JSON.parseObject(json, AyResponse.class);
            if (response.status == 200) {
                // The body is parsed again as a plain JSONObject to take result as raw text; an
                // absent result makes parseArray return null.
                JSONObject obj = JSON.parseObject(json);
                String result = obj.getString("result");
                return JSON.parseArray(result, HistoryBean.class);
            }
        } catch (Exception e) {
            throw new ApiException();
        }
        throw new ApiException();
    }

}
