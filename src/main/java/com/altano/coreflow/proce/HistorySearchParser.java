/*
 * Turns a status-200 response into a HistorySearchBean from its result object; other statuses and
 * any parse error end in ApiException without a message.
 */
package com.altano.coreflow.proce;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.http.AyResponse;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.entity.HistorySearchBean;

public class HistorySearchParser implements io.reactivex.functions.Function {

    @Override
    public Object apply(Object s) throws ApiException {
        String json = (String) s;
        try {
            AyResponse response = JSON.parseObject(json, AyResponse.class);
            if (response.status == 200) {
                // The body is re-parsed as a JSONObject so result can be taken as raw text and
                // bound to HistorySearchBean; an absent result yields null.
                JSONObject obj = JSON.parseObject(json);
                String result = obj.getString("result");
                return JSON.parseObject(result, HistorySearchBean.class);
            }
        } catch (Exception e) {
            throw new ApiException();
        }
        throw new ApiException();
    }

}
