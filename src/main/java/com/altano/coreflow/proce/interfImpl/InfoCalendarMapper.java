package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.util.CardInfoCache;
import com.altano.coreflow.util.FormDataUtil;
import com.galveza.flowbase.model.InfoData;

import java.util.ArrayList;

/**
 * One page of information records of a calendar day: [Integer total count, List&lt;InfoData&gt;],
 * the records built by FormDataUtil.parseInfoDatas from a status-200 reply's result with the card
 * fields of the calendar view (CardInfoCache.linkSelects, which AppInfoMapper keeps). Any other
 * status raises ApiException.
 */
public class InfoCalendarMapper implements io.reactivex.functions.Function {
    public final String tableId;
    public final String appId;

    public InfoCalendarMapper(String tableId, String appId) {
        this.tableId = tableId;
        this.appId = appId;
    }

    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject reply = JSON.parseObject(((String) o).replaceAll(":null", ":\"\""));
        if (reply == null || reply.getIntValue("status") != 200) {
            throw new ApiException(reply == null ? null : reply.getString("msg"));
        }
        JSONObject result = reply.getJSONObject("result");
        if (result == null || result.getJSONArray("data") == null) {
            return new Object[]{0, new ArrayList<InfoData>()};
        }
        if (!result.containsKey("linked")) {
            result.put("linked", "[]");
        }
        return new Object[]{result.getIntValue("count"),
                FormDataUtil.parseInfoDatas(result, tableId, appId, CardInfoCache.getInstance().linkSelects)};
    }
}
