/*
 * Applies a sub-form's layout JSON to its field list in the slave modify flow. It parses the info
 * blocks and collects any label fields. It then sets rank mode, form titles and form indexes,
 * sorts the fields and stores them as the node's fields and in the field cache. The incoming
 * request array passes through unchanged for the next step.
 */
package com.altano.coreflow.workflow;

import androidx.collection.ArrayMap;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.util.InfoDataUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class InfoBlockMapper implements Function<String, Object> {

    public final SlaveModifyResultMapper owner;
    public final Object[] values;

    public InfoBlockMapper(SlaveModifyResultMapper slaveModifyController, Object[] requestFields) {
        this.owner = slaveModifyController;
        values = requestFields;
    }

    @Override
    public Object apply(String jsonStr) {
        // values[1] must be the field List. The other entries of values only pass through.
        List fields = (List) values[1];
        // 设置标签字段
        ArrayList<InfoBlockField> tempLabelFields = new ArrayList<>();
        // getInfoBlock fills tempLabelFields as a side effect while parsing, which is why the list
        // is created empty just before.
        List<InfoBlock> blocks = InfoDataUtils.getInfoBlock(jsonStr, tempLabelFields, owner.activity.slaveId);
        // Label fields are added before rank mode, titles and sorting run, so they receive the
        // same treatment as the other fields.
        if (tempLabelFields.size() > 0) {
            owner.activity.formCacheBean.putSchemaForLabel(blocks,owner.activity.slaveId);
            FormDataUtil.addLabelField(fields, tempLabelFields, owner.activity.slaveId, owner.activity.formCacheBean);
        }

        // 设置表单类型
        InfoDataUtils.setRankModeForAllField(fields, InfoDataUtils.getRankMode(jsonStr));
        // 设置字段表单标题
        InfoDataUtils.setFieldFormTitle(fields, blocks);

        // 设置编辑添加的索引标签
        ArrayMap<String, Integer> formIndexMap = FlowConfigUtil.parseFieldFormIndex(blocks);
        // The indexes go onto the cached table schema for this slave before the fields are sorted
        // on the next step.
        FlowConfigUtil.setFieldFormIndex(
                owner.activity.formCacheBean.getTableSchema(owner.activity.slaveId),
                formIndexMap);

        // 设置为现实数据
        owner.activity.node.fields =
                InfoDataUtils.sortByFormIndex(fields);
        // Runs on the sorted list now held by node.fields, so the attachment config applies to the
        // fields that will be shown.
        FormUtil.setFieldAttachConfig(owner.activity.formCacheBean.getAttachConfig(), owner.activity.node.fields);
        // 设置子表单字段
        FlowCache.getInstance().putFieldList(owner.activity.node.fields, owner.activity.slave.slaveId);
        // 发射
        return values;
    }
}
