/*
 * Parses a form config string into info blocks for the given label and applies them to the node's
 * fields: label schema caching, rank mode, form titles and form index. It always emits an empty
 * string, so later steps depend only on these side effects.
 */
package com.altano.coreflow.workflow;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.workflow.model.FlowNode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class FormIndexSetupMapper implements Function {
	public final NodeFieldsMapper holder;
	public final String label;
	public final FlowNode node;

	public FormIndexSetupMapper(NodeFieldsMapper holder, String label, FlowNode node) {
		this.holder = holder;
		this.label = label;
		this.node = node;
	}

	@Override
	public Object apply(Object o) {
		String result = (String) o;
		ArrayList<InfoBlockField> formIndexInfoBlockFields = new ArrayList<>();
		// getInfoBlock fills formIndexInfoBlockFields as an out parameter and also returns the
		// block list.
		List<InfoBlock> formIndexList = InfoDataUtils.getInfoBlock(result, formIndexInfoBlockFields, label);

		// The label schema is cached and the label fields are added only when the config produced
		// at least one label field.
		if (formIndexInfoBlockFields.size() > 0) {
			holder.activity.formCacheBean.putSchemaForLabel(formIndexList, label);
			FormDataUtil.addLabelField(node.fields, formIndexInfoBlockFields, label, holder.activity.formCacheBean);
		}
		// Rank mode is applied even when node.fields is empty; titles and form index below need a
		// non-empty field list.
		InfoDataUtils.setRankModeForAllField(node.fields, InfoDataUtils.getRankMode(result));
		if (!CollectionUtil.isEmpty(node.fields)) {
			InfoDataUtils.setFieldFormTitle(node.fields, formIndexList);
			// This reads the table schema for this label from formCacheBean, so the schema must
			// already be cached there. The step above stores it only when label fields were found.
			FlowConfigUtil.setFieldFormIndex(holder.activity.formCacheBean.getTableSchema(label),
					FlowConfigUtil.parseFieldFormIndex(formIndexList));
		}
		return "";
	}
}
