/*
 * Turns a configuration string into info blocks for the owner's activity and stores them in its
 * form cache. It records each field's form index on the cached schemas, then emits the label given
 * at construction unchanged.
 */
package com.altano.coreflow.info;

import androidx.collection.ArrayMap;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.field.Schema;

import java.util.List;

import io.reactivex.functions.Function;

public class InfoBlockLoader implements Function {
    public final InfoBlockFetchFunction owner;
    public final String label;


    public InfoBlockLoader(InfoBlockFetchFunction infoDetailLoadFunction, String label) {
        this.owner = infoDetailLoadFunction;
        this.label = label;
    }

    @Override
    public Object apply(Object o) {
        String result = (String) o;

        // fieldList is passed to getInfoBlock before its size is checked below. The rank mode is
        // read from the same string and stored as the activity's counter.
        List<InfoBlock> infoBlock = InfoDataUtils.getInfoBlock(result, owner.activity.fieldList, owner.activity.nodeId);
        owner.activity.counter = InfoDataUtils.getRankMode(result);
        owner.activity.formCacheBean.setBlockList(infoBlock);

        // The blocks are cached as schema under nodeId only when fieldList is non-empty.
        if (owner.activity.fieldList.size() > 0) {
            FlowCache.getInstance().putSchemaForLabel(infoBlock, owner.activity.nodeId);
        }
        ArrayMap<String, Integer> fieldFormIndex = FlowConfigUtil.parseFieldFormIndex(infoBlock);

        // The master table schemas and this node's label schemas are joined so that the form index
        // parsed from the blocks is applied to both; addAll appends to the list that
        // getMasterTableSchemas returns.
        List<com.galveza.flowbase.model.field.Schema> schemaList = FlowCache.getInstance().getMasterTableSchemas();
        schemaList.addAll(FlowCache.getInstance().getSchemaByTableForLabel(owner.activity.nodeId));
        FlowConfigUtil.setFieldFormIndex(schemaList, fieldFormIndex);

        return label;
    }
}
