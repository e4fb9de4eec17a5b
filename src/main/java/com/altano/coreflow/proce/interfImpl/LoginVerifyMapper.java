/*
 * Classifies a login-verification response into an Object[] whose first element says whether the
 * login passed outright. Any shape it does not recognize throws ApiException tagged with a numeric
 * code.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormUtil;

public class LoginVerifyMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject resultJson = JSON.parseObject((String) o);
        // Checked before the status, so a verify-fail body throws with fixed code 1006 whatever
        // its status is.
        boolean isValidFailData = FormUtil.isVerifyFailData(resultJson);
        if(isValidFailData) {
            throw new ApiException(1006, resultJson.getString("msg"));
        }
        int status = resultJson.getIntValue("status");
        if (status != 1200) {
            // Status 1000 takes its text from "error", while the other failure paths use "msg".
            if(status == 1000) {
                throw new ApiException(status, resultJson.getString("error"));
            } else if(status == 200) {
                int code = resultJson.getIntValue("code");
                if(code != 1000000) {
                    throw new ApiException(status, resultJson.getString("msg"));
                }
                JSONObject result = resultJson.getJSONObject("result");
                if(result == null){
                    throw new ApiException(status, resultJson.getString("msg"));
                }
                // "mobile" takes precedence when both keys are present. The result is then [false,
                // mobileValue].
                if(result.containsKey("mobile")) {
                    return new Object[]{false, result.getString("mobile")};
                } else if(result.containsKey("isPassword")) {
                    // Without "triedTime" the count defaults to 0, so callers always get a
                    // three-element array for the password case.
                    if(result.containsKey("triedTime")) {
                        return new Object[]{false, "isPassword", result.getInteger("triedTime")};
                    } else {
                        return new Object[]{false, "isPassword", 0};
                    }
                }
            }
            // Reached for status 200 results that have neither "mobile" nor "isPassword", and for
            // any status other than 1000, 200 and 1200, including a missing one read as 0.
            throw new ApiException(status, resultJson.getString("msg"));
        }
        // Only status 1200 with no verify-fail data gets here.
        return new Object[]{true};
    }
}
