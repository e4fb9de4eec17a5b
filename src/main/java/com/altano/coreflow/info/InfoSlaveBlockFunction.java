/*
 * Parses the config string for a slave form in InfoSlaveNewActivity. It records the slave name in
 * FlowCache and puts the info blocks and rank mode onto the activity. It caches label schemas when
 * block fields exist, then assigns form order indexes only to the cached schemas that belong to
 * this slave table. It returns an empty string.
 */
package com.altano.coreflow.info;

import androidx.collection.ArrayMap;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.field.Schema;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
     * 请求子表单配置
     */
    public class InfoSlaveBlockFunction implements Function {

        public final InfoSlaveNewActivity activity;

        public InfoSlaveBlockFunction(InfoSlaveNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public Object apply(Object object) {
            String configResult = (String) object;
            //记录子表名称到全局缓存
            FlowCache.getInstance().setMasterName(activity.slave.slaveId, activity.slave.slaveName);
            //解析分组
            List<InfoBlock> blocks = InfoDataUtils.getInfoBlock(configResult, activity.blockFields, activity.slave.slaveId);
            // The rank mode parsed from the config is stored in pageIndex.
            activity.pageIndex = InfoDataUtils.getRankMode(configResult);
            activity.infoBlocks = blocks;

            //Label获取到field后存入缓存
            if (activity.blockFields.size() > 0) {
                FlowCache.getInstance().putSchemaForLabel(blocks, activity.slave.slaveId);
            }

            // 为子表字段设置表单中的排序
            ArrayMap<String, Integer> arrayMap = FlowConfigUtil.parseFieldFormIndex(activity.infoBlocks);
            List<Schema> tableTemplates = FlowCache.getInstance().getAllSchema();
            // The slave's label schemas are appended before filtering, so they can receive form
            // indexes too.
            tableTemplates.addAll(FlowCache.getInstance().getSchemaByTableForLabel(activity.slave.slaveId));
            List<Schema> result = new ArrayList<>();
            for (Schema schema : tableTemplates) {
                // Only schemas whose belongs equals the slave id get an index; for example, a
                // master schema whose belongs is another table id is left out.
                if (schema.getBelongs().equals(activity.slave.slaveId)) {
                    result.add(schema);
                }
            }
            FlowConfigUtil.setFieldFormIndex(result, arrayMap);
            return "";
        }
    }
