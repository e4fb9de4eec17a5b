/*
 * Maps an organization selection JSON string to an Observable of display data for an
 * OrgUserSelectField. Single mode resolves the first display entry's id to a record key and passes
 * it through the appointment and string mappers. Multiple mode merges the blacklist from the
 * JSON's real object into the display list. It filters each entry for the enterprise and hands the
 * collected list to DisplayValueMapper. The provider's activity must implement EntIdProvider.
 */
package com.altano.coreflow.workflow.core.provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.galveza.export.org.OrgServiceUtil;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class OrgDisplayListMapper implements Function {
	public final OrgUserSelectField provider;

	public OrgDisplayListMapper(OrgUserSelectField provider) {
		this.provider = provider;
	}

	@Override
	public Object apply(Object o) {
		String json = (String) o;
		String entId = ((EntIdProvider) provider.activity).getEntId();
		Observable result;
		if (!provider.multiple) {
			final List<Object> displayList = OrgServiceUtil.getOrgStructureService().getDisplayList(json);
			// Nothing to display: the raw JSON is emitted unchanged, with no appointment link and no
			// member record. Otherwise single mode takes the first display entry.
			if (displayList.isEmpty()) {
				result = Observable.just(new Object[]{json, false, ""});
			} else {
				OrgColleaguesEntity entity = (OrgColleaguesEntity) displayList.get(0);
				final String id = entity.getId();
				result = FlowNodeViewUtil.fetchRecordKey(entId, id).map(new DisplayAppointmentJsonMapper(this)).map(new OrgStringMapper(this, id));
			}
		} else {
			final List<Object> displayList = OrgServiceUtil.getOrgStructureService().getDisplayList(json);
			// In multiple mode, an empty display list emits the raw JSON alone in a one-element
			// array.
			if (displayList.isEmpty()) {
				result = Observable.just(new Object[]{json});
			} else {
				// The JSON must contain a real object, whose blacklist is parsed and added before
				// filtering.
				JSONObject jj = JSON.parseObject(json);
				jj = jj.getJSONObject("real");
				JSONObject blacklist = jj.getJSONObject("blacklist");
				final Map<String, List<Object>> blacklistMap = OrgServiceUtil.getOrgStructureService().parseBlackListToMap(blacklist);
				OrgServiceUtil.getOrgStructureService().addBlackToDisplayList(displayList, blacklistMap);

				result = Observable.fromIterable(displayList).flatMap(new OrgEntityFilter(this, entId)).toList().flatMapObservable(new DisplayValueMapper(this, json));
			}
		}
		return result;
	}
}
