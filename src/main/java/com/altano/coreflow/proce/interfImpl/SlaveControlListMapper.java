/*
 * Binds the response to AyResponse, requires status 200, and converts its result into a list of
 * SlaveControl. Other statuses throw ApiException without a message.
 */
package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.http.AyResponse;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.workflow.core.models.SlaveControl;

import java.util.List;

public class SlaveControlListMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        AyResponse result = JSON.parseObject((String)o, AyResponse.class);
        if (result.status != 200) {
            throw new ApiException();
        }
        // Serializes result back to JSON text and reparses it, which turns whatever type result
        // was bound to into typed SlaveControl elements.
        List<SlaveControl> slaveControlList = JSON.parseArray(JSON.toJSONString(result.result), SlaveControl.class);
        return slaveControlList;
    }
}
