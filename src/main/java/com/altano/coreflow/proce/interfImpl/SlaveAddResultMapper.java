package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.entity.SlaveAddErrorEntity;
import com.altano.coreflow.util.FormUtil;

/**
 * The reply of adding sub-table rows: [true, null] when every row was created, or [false,
 * SlaveAddErrorEntity] with the repeat/verify/unknown failure counts the result carries.
 */
public class SlaveAddResultMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject result = FlowRequestApi.resultObject((String) o);
        SlaveAddErrorEntity entity = result.toJavaObject(SlaveAddErrorEntity.class);
        if (entity != null && FormUtil.hasSlaveError(entity)) {
            return new Object[]{false, entity};
        }
        return new Object[]{true, null};
    }
}
