/*
 * Converts the result of a status-200 response into a list of InfoHistory; other statuses throw
 * ApiException.
 */
package com.altano.coreflow.proce;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.http.AyResponse;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.model.InfoHistory;

import java.util.ArrayList;
import java.util.List;

public class InfoHistoryParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object s) throws ApiException {
        String json = (String) s;
        AyResponse response = JSON.parseObject(json, AyResponse.class);
        if (response.status == 200) {
            // result is held as an already-parsed value, so it is serialised back to text before
            // binding to InfoHistory; a null list from parsing becomes an empty one.
            List<InfoHistory> tempList = JSON.parseArray(JSON.toJSONString(response.result), InfoHistory.class);
            if (tempList == null)
                tempList = new ArrayList<>();
            return tempList;
        }
        throw new ApiException();
    }
}
