/*
 * Reads a status-200 response into a three-slot array of total count, data rows and the
 * datasourceFields object; other statuses throw ApiException without a message.
 */
package com.altano.coreflow.proce;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.flowbase.util.JsonUtil;

public class DatasourceFieldsParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object s) throws ApiException {
        JSONObject root = JSON.parseObject((String) s);
        int status = root.getIntValue("status");
        if (status == 200) {
            JSONObject result = root.getJSONObject("result");
            JSONArray array = JsonUtil.toArray(result.get("data"));
            // When JsonUtil.toArray gives null for the data value, the msg text inside result
            // becomes the exception message.
            if (array != null) {
                int totalCount = result.getIntValue("totalCount");
                JSONObject filed = result.getJSONObject("datasourceFields");
                // Slot 2 is null if the result carries no datasourceFields object, and a missing
                // totalCount reads as 0.
                Object[] datas = new Object[3];
                datas[0] = totalCount;
                datas[1] = array;
                datas[2] = filed;
                return datas;
            } else {
                throw new ApiException(result.getString("msg"));
            }
        } else {
            throw new ApiException();
        }
    }
}
