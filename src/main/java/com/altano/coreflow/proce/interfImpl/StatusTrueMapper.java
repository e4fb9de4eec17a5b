/*
 * Maps a response purely by its status and ignores any "result" payload.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

/**
 * 只会对status状态码进行判断，200结果为字符串"true"，500结果会解析msg错误信息，其他type的status会直接失败
 */
public class StatusTrueMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject jsonObject = JSON.parseObject((String) o);
        int status = jsonObject.getIntValue("status");
        if (status == 200) {
            // Emits the string "true", not a Boolean, which matches the default success value of
            // the allSuccess mappers.
            return  "true";
        } else if (status == 500) {
            String msg = jsonObject.getString("msg");
            throw new ApiException(msg);
        } else {
            throw new ApiException();
        }
    }
}
