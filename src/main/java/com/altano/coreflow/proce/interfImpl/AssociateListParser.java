package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDataUtil;
import com.galveza.flowbase.model.slave.assciate.AssociateItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of records that can be linked: [List&lt;AssociateItemData&gt; rows, Integer total], the
 * rows from result.data (each record's values kept by field id) and the total from result.total
 * (result.count when absent).
 */
public class AssociateListParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        String json = (String) o;
        JSONObject result = FlowRequestApi.resultObject(json);
        JSONArray data = FlowRequestApi.resultArray(json, "data");
        List<AssociateItemData> items = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            JSONObject record = data.getJSONObject(i);
            if (record != null) {
                items.add(FormDataUtil.parseAssociateItemData(record));
            }
        }
        int total = result.containsKey("total") ? result.getIntValue("total") : result.getIntValue("count");
        return new Object[]{items, total};
    }
}
