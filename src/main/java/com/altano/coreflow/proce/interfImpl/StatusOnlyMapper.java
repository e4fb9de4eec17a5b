/*
 * Checks only that status is 200. On failure it throws with the server "msg", or "" when that is
 * missing.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

/**
 * 只需要获取操作是否成功的结果，不需要返回具体数据
 */
public class StatusOnlyMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object result) throws ApiException {
        JSONObject jsonObject = JSON.parseObject((String) result);
        if (jsonObject.getIntValue("status") != 200) {
            throw new ApiException(jsonObject.getString("msg") == null ? "" : jsonObject.getString("msg"));
        }
        // Returns an empty string as the success marker, since an RxJava map step must emit a
        // non-null value.
        return "";
    }
}
