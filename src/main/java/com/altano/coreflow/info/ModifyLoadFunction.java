/*
 * Prepares field layout data for a slave-record modify dialog from a form-index string. It
 * rebuilds the dialog's info blocks and caches their schemas when any block lists fields. It then
 * applies block label fields and rank mode to the slave item's fields, and form indexes to the
 * cached schemas that belong to this slave table.
 */
package com.altano.coreflow.info;

import androidx.collection.ArrayMap;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.slave.Slave;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class ModifyLoadFunction implements Function<Object, String> {

    public final InfoSlaveModifyDialogActivity activity;

    public ModifyLoadFunction(InfoSlaveModifyDialogActivity activity) {

        this.activity = activity;
    }

    @Override
    public String apply(Object o) {

        String form_index = (String) o;
        //区块字段，FormIndex和区块Id的对照
        List<InfoBlockField> blockFields = new ArrayList<>();
        // Registers the slave table's name under its id in the shared cache before the blocks are
        // built from the form index.
        Slave slave = activity.slave;
        FlowCache.getInstance().setMasterName(slave.slaveId,
                slave.slaveName);
        //根据内容，区块转换为InfoBlock，InfoBlockField记录着区块id和字段formIndex对应关系
        activity.infoBlocks = InfoDataUtils.getInfoBlock(form_index,
                blockFields, activity.slave.slaveId);

        // blockFields is filled by getInfoBlock above. When no block lists any field it stays
        // empty and no label schemas are cached.
        if (blockFields.size() > 0) {
            FlowCache.getInstance().putSchemaForLabel(activity.infoBlocks,
                    activity.slave.slaveId);
        }

        ArrayMap<String, Integer> formMap = FlowConfigUtil
                .parseFieldFormIndex(activity.infoBlocks);

        // This table's label schemas are appended to the general schema list. The loop below then
        // keeps only schemas whose belongs equals the slave id.
        List<Schema> schemas = FlowCache.getInstance().getAllSchema();
        schemas.addAll(FlowCache.getInstance().getSchemaByTableForLabel(
                activity.slave.slaveId));

        List<Schema> list = new ArrayList<>();

        for (Schema schema : schemas) {

            if (schema.getBelongs().equals(activity.slave.slaveId)) {
                list.add(schema);
            }
        }

        InfoDataUtils.addLabelField(activity.slaveItem.fields, blockFields,
                activity.slave.slaveId);
        int rankMode = InfoDataUtils.getRankMode(form_index);

        InfoDataUtils.setRankModeForAllField(activity.slaveItem.fields, rankMode);
        FlowConfigUtil.setFieldFormIndex(list, formMap);
        // The empty string only signals completion to the next Rx step; the results live on the
        // activity and in the cache.
        return "";
    }
}
