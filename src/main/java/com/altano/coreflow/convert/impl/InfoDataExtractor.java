package com.altano.coreflow.convert.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.util.FormDataUtil;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.card.CardFieldSelectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes {JSONObject list result, String appId, String tableId, List&lt;CardFieldSelectBean&gt; card
 * fields} and gives {Integer total count, List&lt;InfoData&gt; records}, each record built by
 * FormDataUtil.parseInfoDatas (values, colours, card field values and its node).
 */
public class InfoDataExtractor {
    @SuppressWarnings("unchecked")
    public Object convert(Object input) {
        Object[] args = (Object[]) input;
        JSONObject result = (JSONObject) args[0];
        String appId = (String) args[1];
        String tableId = (String) args[2];
        List<CardFieldSelectBean> showFields = (List<CardFieldSelectBean>) args[3];
        if (result == null || !(result.get("data") instanceof JSONArray)) {
            return new Object[]{0, new ArrayList<InfoData>()};
        }
        if (!(result.get("linked") instanceof JSONArray)) {
            result.put("linked", new JSONArray());
        }
        int total = result.containsKey("count") ? result.getIntValue("count") : result.getIntValue("total");
        return new Object[]{total, FormDataUtil.parseInfoDatas(result, tableId, appId, showFields)};
    }
}
