package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.flowbase.model.card.CardFieldSelectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The board view of a label: [Integer record count, List&lt;CardFieldSelectBean&gt; card fields of the
 * view]. The fields are read from the view's "viewInfo.field", or from "field" at the top of the
 * result.
 */
public class CountResultMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject result = FlowRequestApi.resultObject((String) o);
        JSONObject viewInfo = result.getJSONObject("viewInfo");
        String fieldJson = viewInfo != null && viewInfo.containsKey("field") ? viewInfo.getString("field") : result.getString("field");
        List<CardFieldSelectBean> fields = fieldJson == null ? new ArrayList<>() : JSON.parseArray(fieldJson, CardFieldSelectBean.class);
        return new Object[]{result.getIntValue("count"), fields == null ? new ArrayList<>() : fields};
    }
}
