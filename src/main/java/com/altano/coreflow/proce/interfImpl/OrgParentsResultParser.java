package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

/**
 * The departments of a member (its "name" path and main job): the entry of the reply's result
 * under the member id, or the result itself when it is not keyed by member.
 */
public class OrgParentsResultParser implements io.reactivex.functions.Function {
    public final String userId;

    public OrgParentsResultParser(String userId) {
        this.userId = userId;
    }

    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject result = FlowRequestApi.resultObject((String) o);
        JSONObject user = userId == null ? null : result.getJSONObject(userId);
        return user != null ? user : result;
    }
}
