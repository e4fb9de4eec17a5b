package com.altano.coreflow.proce.interfImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.util.FlowUtil;
import com.galveza.flowbase.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of workflow instances of a calendar day: [Integer total count, List&lt;FlowData&gt;], read
 * from result.count and result.jobs of a status-1200 reply, with each row's field and font colour
 * maps taken from the raw job. Any other status raises ApiException.
 */
public class FlowCalendarMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject reply = JSON.parseObject(((String) o).replaceAll(":null", ":\"\""));
        if (reply == null || reply.getIntValue("status") != 1200) {
            throw new ApiException(reply == null ? null : reply.getString("msg"));
        }
        JSONObject result = reply.getJSONObject("result");
        if (result == null) {
            return new Object[]{0, new ArrayList<FlowData>()};
        }
        JSONArray jobs = result.getJSONArray("jobs");
        List<FlowData> flowDatas = jobs == null ? new ArrayList<>() : JSON.parseArray(jobs.toJSONString(), FlowData.class);
        for (int i = 0; jobs != null && i < jobs.size(); i++) {
            JSONObject job = jobs.getJSONObject(i);
            FlowData flowData = flowDatas.get(i);
            flowData.setFile_colormap(FlowUtil.parseFlowColor(JsonUtil.toObject(job.get("field_color"))));
            flowData.setFont_colormap(FlowUtil.parseFlowColor(JsonUtil.toObject(job.get("font_color"))));
        }
        return new Object[]{result.getIntValue("count"), flowDatas};
    }
}
