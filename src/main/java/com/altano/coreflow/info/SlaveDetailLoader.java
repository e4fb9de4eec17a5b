/*
 * Parses a configuration string for the activity's slave table into info blocks, caches their
 * schema under the slave id and adds label fields and rank mode to every slave item. It then sets
 * the form index on the schemas that belong to this slave. All of its work is done on the activity
 * and FlowCache; it emits an empty string.
 */
package com.altano.coreflow.info;

import androidx.collection.ArrayMap;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.slave.SlaveItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class SlaveDetailLoader implements Function {
    public final InfoSlaveDetailActivity activity;

    public SlaveDetailLoader(InfoSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        String result = (String) o;

        // fields is created empty and passed to getInfoBlock; nothing else here adds to it before
        // the size check and the per-item addLabelField calls.
        List<InfoBlockField> fields = new ArrayList<>();
        FlowCache.getInstance().setMasterName(activity.slave.slaveId, activity.slave.slaveName);

        activity.blocks = InfoDataUtils.getInfoBlock(result, fields, activity.slave.slaveId);

        if (fields.size() > 0) {
            FlowCache.getInstance().putSchemaForLabel(activity.blocks, activity.slave.slaveId);
        }
        ArrayMap<String, Integer> fieldFormIndex = FlowConfigUtil.parseFieldFormIndex(activity.blocks);

        List<Schema> schemaList = FlowCache.getInstance().getAllSchema();
        schemaList.addAll(FlowCache.getInstance().getSchemaByTableForLabel(activity.slave.slaveId));
        // Only schemas whose getBelongs equals the slave id get the form index, so schemas from
        // getAllSchema that belong to another table are skipped. A null getBelongs throws
        // NullPointerException.
        List<Schema> schema = new ArrayList<>();
        for (Schema schema1 : schemaList) {
            if (schema1.getBelongs().equals(activity.slave.slaveId)) {
                schema.add(schema1);
            }
        }

        // The rank mode is read once from the string and then applied to every slave item, along
        // with the same label fields.
        int rankMode = InfoDataUtils.getRankMode(result);
        for (int i = 0; i < activity.slaveItems.size(); i++) {
            SlaveItem slaveItem = activity.slaveItems.get(i);
            InfoDataUtils.addLabelField(slaveItem.fields, fields, activity.slave.slaveId);
            InfoDataUtils.setRankModeForAllField(slaveItem.fields, rankMode);
        }

        FlowConfigUtil.setFieldFormIndex(schema, fieldFormIndex);
        return "";
    }
}
