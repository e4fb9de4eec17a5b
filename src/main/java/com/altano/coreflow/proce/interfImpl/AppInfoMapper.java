package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.util.CardInfoCache;
import com.galveza.flowbase.model.card.CardFieldSelectBean;

/**
 * The calendar view of a label: gives its record count as text (MenuCountCallback parses it), "0"
 * when the reply carries none, and keeps the fields its cards show ("viewInfo.field") as the
 * calendar card's fields (CardInfoCache.linkSelects).
 */
public class AppInfoMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject result = FlowRequestApi.resultObject((String) o);
        JSONObject viewInfo = result.getJSONObject("viewInfo");
        if (viewInfo != null && viewInfo.containsKey("field")) {
            CardInfoCache.getInstance().linkSelects = JSON.parseArray(viewInfo.getString("field"), CardFieldSelectBean.class);
        }
        return String.valueOf(result.getIntValue("count"));
    }
}
