/*
 * Turns a status-200 response into a three-slot Object array holding the option count, the parsed
 * FlowCustomClass.Option list and the unique flag; any other status ends in ApiException with an
 * empty message.
 */
package com.altano.coreflow.proce;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.workflow.model.FlowCustomClass;

import java.util.ArrayList;
import java.util.List;

public class CustomClassOptionsListParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object s) throws ApiException {
        JSONObject obj = JSON.parseObject((String) s);
        int status = obj.getIntValue("status");
        if (status == 200) {
            obj = obj.getJSONObject("result");
            int count = obj.getIntValue("count");
            List<FlowCustomClass.Option> tempOptions = JSON.parseArray(obj.getString("options"), FlowCustomClass.Option.class);
            // A missing options field parses to null, so an empty list stands in and slot 1 is
            // never null.
            if (tempOptions == null)
                tempOptions = new ArrayList<>();
            boolean isOne = obj.getBooleanValue("unique");
            // Callers read by position: 0 is the Integer count, 1 the option list, 2 the Boolean
            // unique flag.
            Object[] result = new Object[3];
            result[0] = count;
            result[1] = tempOptions;
            result[2] = isOne;
            return result;
        }
        throw new ApiException("");
    }
}
