/*
 * Maps a status-200 response into a DatasourceMagnifierResultModel with the total count and one
 * Data entry per element of result.data; otherwise throws ApiException carrying the root error
 * text.
 */
package com.altano.coreflow.proce;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.workflow.model.DatasourceMagnifierResultModel;

import java.util.ArrayList;
import java.util.List;

public class DatasourceMagnifierParser implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object s) throws ApiException {
        JSONObject root = JSON.parseObject((String) s);
        int status = root.getIntValue("status");
        if (status == 200) {
            JSONObject result = root.getJSONObject("result");
            DatasourceMagnifierResultModel resultModel = new DatasourceMagnifierResultModel();
            resultModel.setTotalCount(result.getIntValue("totalCount"));
            // The result must hold a data array; an absent one gives null here and the size call
            // fails.
            JSONArray jsonArray = result.getJSONArray("data");
            int len = jsonArray.size();
            List<DatasourceMagnifierResultModel.Data> dataList = new ArrayList<>(len);
            // Each element is wrapped in order, so list index i matches array index i; an empty
            // array yields an empty list.
            for (int i = 0; i < len; i++) {
                JSONObject val = jsonArray.getJSONObject(i);
                dataList.add(new DatasourceMagnifierResultModel.Data(val));
            }
            resultModel.setData(dataList);
            return resultModel;
        } else {
            throw new ApiException(root.getString("error"));
        }
    }
}
