/*
 * Interprets the server's reply to a uniqueness check. Status 200 emits true, and every other path
 * throws ApiException with the most specific message it can find.
 */
package com.altano.coreflow.proce.interfImpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.flowbase.util.JsonUtil;

public class RepeatDataErrorMapper implements io.reactivex.functions.Function {

    public RepeatDataErrorMapper(UniqueFieldValidator uniqueFieldValidator) {

    }

    @Override
    public Object apply(Object o) throws ApiException {
        String result = (String) o;
        JSONObject resultJson = JSON.parseObject(result);
        int status = resultJson.getIntValue("status");
        // A success emits Boolean true, which is what the validator's skip paths also emit.
        if (status == 200) {//通过所有校验
            return true;
        } else if (status == 500) {
            // On status 500, "msg" may be an object. For example,
            // {"status":500,"msg":{"HAS_REPEAT_DATA":{"msg":"dup"}}} throws "dup".
            Object msg = resultJson.get("msg");
            JSONObject msgJson = JsonUtil.toObject(msg);
            if (msgJson != null) {
                Object repeatInfo = msgJson.get("HAS_REPEAT_DATA");
                msgJson = JsonUtil.toObject(repeatInfo);
            }
            // If either level does not convert to an object, or the inner msg is empty, control
            // falls through to the top-level message.
            if (msgJson != null) {
                String m = msgJson.getString("msg");
                if (!TextUtils.isEmpty(m)) {
                    throw new ApiException(m);
                }
            }
        }
        // getString renders an object-valued msg as its JSON text, so the nested form still yields
        // a non-empty message here.
        String msg = resultJson.getString("msg");
        if (!TextUtils.isEmpty(msg)) {
            throw new ApiException(msg);
        }
        throw new ApiException(msg);
    }
}
