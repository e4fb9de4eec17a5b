/*
 * Unpacks a child-detail configuration response into the activity and shared caches, then emits an
 * empty string to continue the stream. The app_info title goes to htmlContent, and form colours
 * from expend_config are cached under the activity's colour key. The slave_rule_field entries
 * become sortFields. The parsed schema map is stored both on the form cache bean and in the global
 * FlowCache.
 */
package com.altano.coreflow.workflow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormColorCache;
import com.altano.coreflow.info.model.InfoAppInstructionBean;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.colorvalue.ColorValue;
import com.galveza.flowbase.model.field.Schema;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

public class ChildDetailConfigMapper implements Function {
    public final FlowChildDetailActivity activity;

    public ChildDetailConfigMapper(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        JSONObject result = (JSONObject) o;

        String appInfo = result.getString("app_info");
        InfoAppInstructionBean appInstructionBean = JSON.parseObject(appInfo, InfoAppInstructionBean.class);
        activity.htmlContent = appInstructionBean.getTitle();

        JSONObject configJson = result.getJSONObject("expend_config");
        String tempKey = activity.getFormColorKey();
        List<ColorValue> colorList = InfoDataUtils.parseFormColor(configJson);
        FormColorCache.get().add(tempKey, colorList);

        // A response without expend_config leaves configJson null, and this call then throws and
        // fails the stream.
        JSONArray ruleFields = configJson.getJSONArray("slave_rule_field");
        activity.sortFields = FormDataUtil.parseSortFieldForWF(ruleFields);

        JSONObject schemaObj = result.getJSONObject("schema");
        Map<String, Schema> schemaMap = FlowConfigUtil.parseSchemaForCache(schemaObj);
        activity.mFormCacheBean.putSchema(schemaMap);
        FlowCache.getInstance().putAllSchema(schemaMap);
        // The returned empty string carries no data; the results live in the activity and the
        // caches written above.
        return "";
    }
}
