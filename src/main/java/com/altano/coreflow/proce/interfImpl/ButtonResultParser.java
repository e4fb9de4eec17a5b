package com.altano.coreflow.proce.interfImpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.FlowStrings;

import java.util.List;

/**
 * The reply of running a custom button on the given records: [Boolean success, String message].
 * It succeeds when the result reports allSuccess (or carries no errors); otherwise the message is
 * the first error's msg.
 */
public class ButtonResultParser implements io.reactivex.functions.Function {
    public final List records;

    public ButtonResultParser(List records) {
        this.records = records;
    }

    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject reply = FlowRequestApi.check((String) o);
        Object result = reply.get("result");
        JSONObject obj = result instanceof JSONObject ? (JSONObject) result : null;
        JSONArray errors = obj == null ? null : obj.getJSONArray("errors");
        boolean success = obj == null || !obj.containsKey("allSuccess") ? errors == null || errors.isEmpty()
                : obj.getBooleanValue("allSuccess") && (errors == null || errors.isEmpty());
        if (success) {
            String msg = reply.getString("msg");
            return new Object[]{true, TextUtils.isEmpty(msg) ? AppResourceUtils.getResourceString(FlowStrings.operationSuccess) : msg};
        }
        String msg = errors != null && !errors.isEmpty() && errors.get(0) instanceof JSONObject ? errors.getJSONObject(0).getString("msg") : null;
        return new Object[]{false, TextUtils.isEmpty(msg) ? AppResourceUtils.getResourceString(FlowStrings.operationFailed) : msg};
    }
}
