/*
 * Caches the data for one form under its enterprise and app ids: info blocks, slaves, field
 * schemas and the attachment support config. Schemas are merged in from a ready map or built from
 * the "label" fields of info blocks. They are read back singly by field and owner, or as the set
 * belonging to one table. The list setters ignore null or empty input, so an earlier non-empty
 * list survives a later empty update.
 */
package com.altano.coreflow.entity;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.galveza.flowbase.model.field.AttachSupportModel;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.slave.Slave;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormCacheBean {

    private String entId;
    private String appId;
    private List<InfoBlock> blockList = new ArrayList<>();
    private List<Slave> slaveList = new ArrayList<>();
    /**
     * Entries from putSchemaForLabel are keyed as field + "_" + belongs, the form getSchema looks
     * up; a put with an existing key replaces the earlier schema.
     */
    private ArrayMap<String, Schema> formSchemas = new ArrayMap<>();
    private List<AttachSupportModel> attachConfig = new ArrayList<>();//附件支持config

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Copies every entry, overwriting schemas with equal keys; a null map leaves the cache
     * unchanged.
     */
    public void putSchema(Map<String, Schema> schemaMap) {
        if (null != schemaMap) {
            formSchemas.putAll(schemaMap);
        }
    }

    /**
     * Builds a schema only for fields whose type is "label", carrying the field as id, its type
     * and the given owner. For example, field "remark" with belongs "main" is stored under
     * "remark_main". The block list must not be null, since its size is read directly.
     */
    public void putSchemaForLabel(List<InfoBlock> infoBlockList, String belongs ) {
        for (int i = 0; i < infoBlockList.size(); i++) {
            for (int j = 0; j < infoBlockList.get(i).getBlockFields().size(); j++) {
                if ("label".equals(infoBlockList.get(i).getBlockFields().get(j).getType())) {
                    InfoBlockField field = infoBlockList.get(i).getBlockFields().get(j);
                    String key = field.getField() + "_" + belongs;
                    Schema schema = new Schema();
                    schema.setBelongs(belongs);
                    schema.setId(field.getField());
                    schema.setType(field.getType());
                    formSchemas.put(key, schema);
                }
            }
        }

    }

    public Schema getSchema(String belongs, String field) {
        // Field comes first in the key, so ("main", "remark") looks up "remark_main"; an absent
        // key yields null.
        String key = field + "_" + belongs;
        return formSchemas.get(key);
    }

    /**
     * Returns a new list, empty for a null or empty table name.
     */
    public List<Schema> getTableSchema(String tableName) {
        List<Schema> tableSchema = new ArrayList<>();
        if (TextUtils.isEmpty(tableName)) {
            return tableSchema;
        }
        tableSchema.addAll(formSchemas.values());
        // Walks backwards so removing an element does not shift the indices still to be visited.
        for (int i = tableSchema.size() - 1; i >= 0; i--) {
            if (!tableName.equals(tableSchema.get(i).getBelongs())) {
                tableSchema.remove(i);
            }
        }
        return tableSchema;
    }

    public List<InfoBlock> getBlockList() {
        return blockList;
    }

    /**
     * Keeps the given list itself rather than a copy; null or empty input keeps the current list.
     */
    public void setBlockList(List<InfoBlock> blockList) {
        if (!CollectionUtil.isEmpty(blockList)) {
            this.blockList = blockList;
        }
    }

    public List<Slave> getSlaveList() {
        return slaveList;
    }

    public void setSlaveList(List<Slave> slaveList) {
        if (!CollectionUtil.isEmpty(slaveList)) {
            this.slaveList = slaveList;
        }
    }

    /**
     * Same rule as the list setters: null or empty config keeps the current one.
     */
    public void putAttachConfig(List<AttachSupportModel> attachConfig) {
        if(!CollectionUtil.isEmpty(attachConfig)){
            this.attachConfig = attachConfig;
        }
    }

    public List<AttachSupportModel> getAttachConfig() {
        return attachConfig;
    }
}
