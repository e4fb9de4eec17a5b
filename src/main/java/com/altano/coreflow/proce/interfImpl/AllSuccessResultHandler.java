/*
 * Runs as an RxJava map step on a raw JSON response string and turns it into either a result
 * string or an ApiException. An empty body fails with the localized empty-response message before
 * any parsing.
 */
package com.altano.coreflow.proce.interfImpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.StringRes;

/**
 * status为200时，result含allSuccess则原样返回，否则返回"true"
 */
public class AllSuccessResultHandler implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        String resultStr = (String) o;
        // TextUtils.isEmpty also catches a null body, so JSON.parseObject is only reached with
        // text to parse.
        if (TextUtils.isEmpty(resultStr)){
            throw new ApiException(AppResourceUtils.getResourceString(StringRes.emptyResponseMessage));
        }
        JSONObject resultJson = JSON.parseObject(resultStr);
        int status = resultJson.getIntValue("status");
        if (status == 200) {
            String result = resultJson.getString("result");
            // A missing "result" becomes "" so contains() can be called. An empty result has no
            // "allSuccess" in it, so it yields "true". For example, {"status":200} returns "true".
            if (result == null) {
                result = "";
            }
            if (!result.contains("allSuccess")) {
                result = "true";
            }
            return result;
        } else if (status == 500) {
            // Only status 500 carries the server's "msg" into the exception. Any other non-200
            // status, including a missing one that getIntValue reads as 0, throws with no message.
            String msg = resultJson.getString("msg");
            throw new ApiException(msg);
        } else {
            throw new ApiException();
        }
    }
}
