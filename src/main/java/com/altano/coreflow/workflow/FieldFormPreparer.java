/*
 * Applies a block-layout string to the node's fields and passes the string on unchanged. Label
 * fields found while parsing blocks are cached and appended to the node. Every field gets the rank
 * mode read from the same string. When the node has fields, their form titles and the form index
 * of cached schemas with matching belongs are also updated.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.Schema;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class FieldFormPreparer implements Function {
    public final String belongs;
    public final FlowNode node;

    public FieldFormPreparer(Object owner, String belongs, FlowNode node) {
        this.belongs = belongs;
        this.node = node;
    }

    @Override
    public Object apply(Object o) {

        String result = (String) o;

        // Passed to getInfoBlock, which fills it; its size is checked right after the call.
        List<InfoBlockField> labelFieldList = new ArrayList<>();

        List<InfoBlock> restList = InfoDataUtils.getInfoBlock(result, labelFieldList, belongs);
        if (labelFieldList.size() > 0) {
            FlowCache.getInstance().putSchemaForLabel(restList, belongs);
            InfoDataUtils.addLabelField(node.fields, labelFieldList, belongs);
        }

        //设置所有字段的评分模式
        InfoDataUtils.setRankModeForAllField(node.fields, InfoDataUtils.getRankMode(result));

        if (node.fields != null
            && !node.fields.isEmpty()) {
            //更新 字段中的栏目信息
            InfoDataUtils.setFieldFormTitle(node.fields, restList);
            //根据缓存的schema 列表，获取对应的配置 列表
            List<Schema> validSchemas = new ArrayList<>();
            for (Schema s : FlowCache.getInstance().getAllSchema()) {
                // Only schemas of this form are indexed; every cached schema must have a non-null
                // belongs, or equals throws here.
                if (s.getBelongs().equals(belongs)) {
                    validSchemas.add(s);
                }
            }
            FlowConfigUtil.setFieldFormIndex(validSchemas, FlowConfigUtil.parseFieldFormIndex(restList));
        }

        return result;
    }
}
