package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDataUtil;

/**
 * One page of a sub-app's records under a master record: [Integer count, List&lt;SlaveItem&gt; rows
 * stamped with the sub-app's id, name and key column, Boolean whether rows may be added], from a
 * status-200 reply's result (data, count, and the add switch).
 */
public class SubAppRequestFunc implements io.reactivex.functions.Function {
    public final String slaveId;
    public final String slaveName;
    public final String slaveKey;

    public SubAppRequestFunc(String slaveId, String slaveName, String slaveKey) {
        this.slaveId = slaveId;
        this.slaveName = slaveName;
        this.slaveKey = slaveKey;
    }

    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject result = FlowRequestApi.resultObject(((String) o).replaceAll(":null", ":\"\""));
        String data = result.getString("data");
        return new Object[]{result.getIntValue("count"),
                FormDataUtil.getSubAppItems(data == null ? "[]" : data, slaveId, slaveName, slaveKey),
                result.get("list") instanceof com.alibaba.fastjson.JSONArray && FormDataUtil.subAppIsAdd(result)};
    }
}
