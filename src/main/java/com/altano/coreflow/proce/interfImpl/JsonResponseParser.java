package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.model.AssociatedData;

import java.util.ArrayList;
import java.util.List;

/**
 * The records associated with a record: the reply's "result" list (or result.data) as
 * AssociatedData beans.
 */
public class JsonResponseParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONArray array = FlowRequestApi.resultArray((String) o, "data");
        List<AssociatedData> list = JSON.parseArray(array.toJSONString(), AssociatedData.class);
        return list == null ? new ArrayList<AssociatedData>() : list;
    }
}
