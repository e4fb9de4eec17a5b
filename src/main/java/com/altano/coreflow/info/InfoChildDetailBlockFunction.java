/*
 * An RxJava mapping step that parses a child-detail form config string into info blocks for
 * InfoChildDetailActivity. It stores the blocks in the form cache and the rank mode in
 * pendingFlag, caches label schemas, and gives the master table schemas their form order indexes.
 * The config string only drives these side effects: the function returns the result string fixed
 * at construction, passing an earlier value on down the stream.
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

public class InfoChildDetailBlockFunction implements Function {

    public final String result;
    public final InfoChildDetailActivity.Owner parent;

    public InfoChildDetailBlockFunction(InfoChildDetailActivity.Owner parent, String result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public Object apply(Object object) {
        InfoChildDetailActivity activity = parent.activity;
        String configResult = (String) object;
        List<InfoBlock> infoBlocks = InfoDataUtils.getInfoBlock(configResult, activity.blockFields, activity.masterTableId);
        activity.pendingFlag = InfoDataUtils.getRankMode(configResult);
        activity.formCache.setBlockList(infoBlocks);

        // blockFields is read after getInfoBlock has run, so label schemas are cached only when
        // that list is non-empty at this point.
        if (activity.blockFields.size() > 0) {
            FlowCache.getInstance().putSchemaForLabel(infoBlocks, activity.masterTableId);
        }
        ArrayMap<String, Integer> arrayMap = FlowConfigUtil.parseFieldFormIndex(infoBlocks);
        List<Schema> schemas = FlowCache.getInstance().getMasterTableSchemas();
        // The master table's label schemas are appended to the list so they get form indexes in
        // the same setFieldFormIndex call.
        schemas.addAll(FlowCache.getInstance().getSchemaByTableForLabel(activity.masterTableId));
        FlowConfigUtil.setFieldFormIndex(schemas, arrayMap);

        return result;
    }
}
