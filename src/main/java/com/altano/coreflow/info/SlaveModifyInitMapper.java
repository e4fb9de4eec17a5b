/*
 * Prepares InfoSlaveModifyActivity from the slave's form configuration text. It records the slave
 * name, parses the info blocks while collecting their block fields, and caches the blocks' schema
 * when any block field exists. It adds label fields and a rank mode from the same text to the
 * slave item's fields. Finally it applies the form index parsed from the blocks to the cached
 * schemas of this slave table. The empty string return only marks completion.
 */
package com.altano.coreflow.info;

import androidx.collection.ArrayMap;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.field.Schema;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class SlaveModifyInitMapper implements Function {
    public final InfoSlaveModifyActivity activity;

    public SlaveModifyInitMapper(InfoSlaveModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        String result = (String) o;
        ArrayList<InfoBlockField> infoBlockFields = new ArrayList<>();
        FlowCache.getInstance().setMasterName(activity.slave.slaveId, activity.slave.slaveName);
        // getInfoBlock receives infoBlockFields to fill while parsing; the size check and
        // addLabelField below read that list.
        List<InfoBlock> infoBlocks = InfoDataUtils.getInfoBlock(result, infoBlockFields, activity.slave.slaveId);
        activity.infoBlocks = infoBlocks;

        if (infoBlockFields.size() > 0) {
            // add to cache
            FlowCache.getInstance().putSchemaForLabel(infoBlocks, activity.slave.slaveId);
        }

        ArrayMap<String, Integer> indexMap = FlowConfigUtil.parseFieldFormIndex(activity.infoBlocks);
        List<Schema> schemaList = FlowCache.getInstance().getAllSchema();
        List<Schema> formCellSchemas = FlowCache.getInstance().getSchemaByTableForLabel(activity.slave.slaveId);
        schemaList.addAll(formCellSchemas);
        ArrayList<Schema> sortedSchemaList = new ArrayList<>();
        for (Schema schema : schemaList) {
            // Only schemas whose belongs equals the slave id are kept, so the form index is
            // applied to this slave table alone.
            if (schema.getBelongs().equals(activity.slave.slaveId)) {
                sortedSchemaList.add(schema);
            }
        }
        InfoDataUtils.addLabelField(activity.slaveItem.fields, infoBlockFields, activity.slave.slaveId);

        InfoDataUtils.setRankModeForAllField(activity.slaveItem.fields, InfoDataUtils.getRankMode(result));

        FlowConfigUtil.setFieldFormIndex(sortedSchemaList, indexMap);
        return "";
    }
}
