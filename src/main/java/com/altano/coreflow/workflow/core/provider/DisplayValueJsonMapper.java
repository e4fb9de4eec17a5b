/*
 * Turns an emitted list into a display string through the org structure service and writes it as
 * displayValue into the JSON text given at construction. The re-serialized JSON is emitted as a
 * one-item Observable for flatMap.
 */
package com.altano.coreflow.workflow.core.provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galveza.export.org.OrgServiceUtil;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class DisplayValueJsonMapper implements Function {
    public final String jsonText;

    public DisplayValueJsonMapper(CustomDefaultNameLoader owner, String jsonText) {
        this.jsonText = jsonText;
    }

    @Override
    public Object apply(Object o) {
        List data = (List) o;
        String displayValue = OrgServiceUtil.getOrgStructureService().getDisplayValue(data);
        JSONObject object = JSON.parseObject(jsonText);
        object.put("displayValue", displayValue);
        return Observable.just(object.toJSONString());
    }
}
