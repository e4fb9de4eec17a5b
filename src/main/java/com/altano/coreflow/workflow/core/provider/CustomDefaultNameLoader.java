package com.altano.coreflow.workflow.core.provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.inter.EntIdProvider;
import com.galveza.export.org.OrgServiceUtil;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Resolves the names in a fixed ("customer") default of an org field: takes the org value JSON,
 * looks up the name of every selected entry (black-listed entries included) and emits the value
 * JSON with its "displayValue" filled in. An empty selection is emitted unchanged.
 */
public class CustomDefaultNameLoader implements Function {

    public final OrgFieldProvider fieldProvider;

    public CustomDefaultNameLoader(OrgFieldProvider fieldProvider) {
        this.fieldProvider = fieldProvider;
    }

    @Override
    public Object apply(Object o) {
        String json = (String) o;
        String entId = ((EntIdProvider) fieldProvider.activity).getEntId();
        List<Object> displayList = OrgServiceUtil.getOrgStructureService().getDisplayList(json);
        if (displayList.isEmpty()) {
            return Observable.just(json);
        }
        JSONObject real = JSON.parseObject(json).getJSONObject("real");
        if (real != null) {
            Map<String, List<Object>> blackMap = OrgServiceUtil.getOrgStructureService()
                    .parseBlackListToMap(real.getJSONObject("blacklist"));
            OrgServiceUtil.getOrgStructureService().addBlackToDisplayList(displayList, blackMap);
        }
        return Observable.fromIterable(displayList)
                .flatMap(new DefaultNameEntityMapper(this, entId))
                .toList()
                .flatMapObservable(new DisplayValueJsonMapper(this, json));
    }
}
