/*
 * Reads the switch flag from the result object of a status-200 response; other statuses or any
 * parse error end in ApiException without a message.
 */
package com.altano.coreflow.proce;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.http.AyResponse;
import com.altano.base.httplib.exception.ApiException;

public class SwitchResultParser implements io.reactivex.functions.Function {

    @Override
    public Object apply(Object s) throws ApiException {
        String json = (String) s;
        try {
            AyResponse response = JSON.parseObject(json, AyResponse.class);
            if (response.status == 200) {
                JSONObject obj = JSON.parseObject(json);
                JSONObject result = obj.getJSONObject("result");
                // getBoolean returns a Boolean that is null when switch is absent, unlike
                // getBooleanValue.
                return result.getBoolean("switch");
            }
        } catch (Exception e) {
            throw new ApiException();
        }
        throw new ApiException();
    }

}
