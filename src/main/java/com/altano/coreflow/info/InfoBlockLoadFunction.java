/*
 * Rx step that parses a config string into info blocks for the owner's table and stores them, with
 * the rank mode, on the activity. It then rebuilds field form indexes and emits the value given at
 * construction, not its input.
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

public class InfoBlockLoadFunction implements Function {
    public final InfoChildDetailDialogActivity.Owner outer;
    public final String value;

    public InfoBlockLoadFunction(InfoChildDetailDialogActivity.Owner outer, String value) {
        this.outer = outer;
        this.value = value;
    }

    @Override
    public Object apply(Object o) {
        String s = (String) o;
        List<InfoBlock> infoBlocks = InfoDataUtils.getInfoBlock(s, outer.activity.blockFields, outer.activity.tableId);
        outer.activity.loadCount = InfoDataUtils.getRankMode(s);
        outer.activity.formCacheBean.setBlockList(infoBlocks);
        // Label schemas are cached only when the activity has block fields.
        if (outer.activity.blockFields.size() > 0) {
            FlowCache.getInstance().putSchemaForLabel(infoBlocks, outer.activity.tableId);
        }
        // Label-to-index map built from the blocks just parsed. It is applied below to the master
        // schemas followed by this table's label schemas.
        ArrayMap<String, Integer> fieldLabel = FlowConfigUtil.parseFieldFormIndex(infoBlocks);
        List<Schema> schemas = FlowCache.getInstance().getMasterTableSchemas();
        schemas.addAll(FlowCache.getInstance().getSchemaByTableForLabel(outer.activity.tableId));
        FlowConfigUtil.setFieldFormIndex(schemas, fieldLabel);
        return value;
    }
}
