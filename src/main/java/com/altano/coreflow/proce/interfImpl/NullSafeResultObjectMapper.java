/*
 * Returns the "result" object of a status-200 response after turning ":null" into empty strings in
 * the raw text. Other statuses throw ApiException without a message.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

/**
 * 只会对status状态码进行判断，200会正常解析数据，其他抛异常，正常结果返回<t>JSONObject类型result数据
 * 对:null结果字符串会处理为":""
 */
public class NullSafeResultObjectMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        // The rewrite happens before parsing, so nulls nested at any depth inside "result" arrive
        // as "".
        JSONObject jsonObject = JSON.parseObject(((String) o).replaceAll(":null", ":\"\""));
        switch (jsonObject.getIntValue("status")) {
            case 200:
                return jsonObject.getJSONObject("result");
            default:
                throw new ApiException();
        }
    }
}
