package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.model.InfoLabel;
import com.altano.coreflow.util.FormDataUtil;

import java.util.List;

/**
 * The label saved from a custom filter: the reply's result (the label with its viewInfo) parsed as
 * one label of the app by FormDataUtil.getLabel; a label whose view is not kept there still comes
 * back with its id, name and type.
 */
public class InfoLabelMapper implements io.reactivex.functions.Function {
    public final String appType;
    public final String appId;

    public InfoLabelMapper(String appType, String appId) {
        this.appType = appType;
        this.appId = appId;
    }

    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject result = FlowRequestApi.resultObject((String) o);
        if (result.containsKey("viewInfo")) {
            JSONArray array = new JSONArray();
            array.add(result);
            List<InfoLabel> labels = FormDataUtil.getLabel(appType, appId, array.toJSONString());
            if (!labels.isEmpty()) {
                return labels.get(0);
            }
        }
        InfoLabel label = new InfoLabel();
        label.id = result.getString("id");
        label.name = result.getString("name");
        label.type = result.getString("type");
        return label;
    }
}
