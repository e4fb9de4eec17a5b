/*
 * Asks the org structure service for the display value of a list of org items. Returns an
 * Observable that emits a one-element array holding the stored JSON with that value added under
 * displayValue.
 */
package com.altano.coreflow.workflow.core.provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galveza.export.org.OrgServiceUtil;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Adds "displayValue" to the original JSON string.
 */
public class DisplayValueMapper implements Function {

    public final String jsonString;

    public DisplayValueMapper(OrgDisplayListMapper host, String jsonString) {
        this.jsonString = jsonString;
    }

    @Override
    public Object apply(Object t) {
        String strValue = OrgServiceUtil.getOrgStructureService().getDisplayValue((List) t);
        JSONObject jsonObject = JSON.parseObject(jsonString);
        jsonObject.put("displayValue", strValue);
        // Wrapped in an Observable of a one-element array so the mapper can be used where a stream
        // is expected, such as flatMap.
        return Observable.just(new Object[]{jsonObject.toJSONString()});
    }
}
