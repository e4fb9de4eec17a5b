/*
 * Turns a status-200 response into a HistoryRecordBean bound from its result object.
 */
package com.altano.coreflow.proce;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.http.AyResponse;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.CoreflowStrings;
import com.altano.coreflow.entity.HistoryRecordBean;

public class HistoryRecordParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object s) throws ApiException {
        String json = (String) s;
        try {
            AyResponse response = JSON.parseObject(json, AyResponse.class);
            if (response.status == 200) {
                // The body is read a second time as a JSONObject so result can be taken as raw
                // text for binding; an absent result gives null.
                JSONObject obj = JSON.parseObject(json);
                String result = obj.getString("result");
                return JSON.parseObject(result, HistoryRecordBean.class);
            }
            // A non-200 status creates an ApiException from the response's msg field.
            throw new ApiException(response.msg);
        } catch (Exception e) {
            // Failures inside the try, such as malformed JSON, surface as an ApiException carrying
            // the localized historyRecordError string.
            throw new ApiException(AppResourceUtils.getResourceString(CoreflowStrings.historyRecordError));
        }
    }
}
