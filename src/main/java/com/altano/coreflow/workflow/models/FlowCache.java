/*
 * Holds per-screen workflow form state: schemas keyed by field id and table id, field values,
 * master-table schemas, monitored and clear-control field names, parent data sources, master names
 * and a temporary node. A static slot holds the cache that getInstance returns. pushCache replaces
 * it with a fresh cache registered with FlowCacheManager. reset pops that manager and restores
 * whatever it then peeks. Most getters hand out the cache's own collections, so changes made by
 * callers alter the cached state directly.
 */
package com.altano.coreflow.workflow.models;

import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.node.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 缓存管理类
 */
public class FlowCache {

    /**
     * The cache that getInstance returns; pushCache replaces it and reset rewrites it from
     * FlowCacheManager.
     */
    private static FlowCache cache;
    private List<String> fieldMonitorList;
    private Map<String, Schema> schemaMap = null; // 临时字段集合
    private List<Schema> masterTableSchemas;  // 创建工单时缓存主表字段集合
    /**
     * Keys are built as schema id + "_" + table id, for example "amount_t1", so the same field in
     * two tables stays separate.
     */
    private Map<String, Field> fieldMap;
    private List<String> clearControlFields;
    private List<Map<String, String>> datasourceList;
    private Node tempNode = null;
    private Map<String, String> masterMap;

    private FlowCache() {
        schemaMap = new HashMap<>();
        masterTableSchemas = new ArrayList<>();
        fieldMap = new HashMap<>();
        clearControlFields = new ArrayList<>();
        datasourceList = new ArrayList<>();
        masterMap = new HashMap<>();
        fieldMonitorList = new ArrayList<>();
    }

    /**
     * Starts a new empty cache and registers it with the manager, so callers afterwards work on
     * fresh state.
     */
    public static void pushCache() {
        cache = null;
        cache = new FlowCache();
        FlowCacheManager.getInstance().push(cache);
    }

    /**
     * Drops the top cache and makes the one now on top current; if peek yields null, the next
     * getInstance call builds a fresh cache that is not registered with the manager.
     */
    public static void reset() {
        FlowCacheManager.getInstance().pop();
        cache = FlowCacheManager.getInstance().peek();
    }

    /**
     * Lazily creates an instance when none is current, so callers always receive a non-null cache.
     */
    public static FlowCache getInstance() {
        if (cache == null) {
            cache = new FlowCache();
        }
        return cache;
    }

    /**
     * Copies the contents into the existing list rather than keeping the caller's list.
     */
    public void putFieldMonitorList(List<String> fieldMonitorList) {
        this.fieldMonitorList.clear();
        this.fieldMonitorList.addAll(fieldMonitorList);
    }

    public List<String> getFieldMonitorList() {
        return fieldMonitorList;
    }

    /**
     * Builds a new snapshot list in HashMap iteration order, which is unspecified.
     */
    public List<Field> getAllField() {
        Iterator<String> iterator = fieldMap.keySet().iterator();
        List<Field> fieldList = new ArrayList<>();
        while (iterator.hasNext()) {
            fieldList.add(fieldMap.get(iterator.next()));
        }
        return fieldList;
    }

    /**
     * Replaces all schemas, whereas putSchema merges into the existing map and overwrites equal
     * keys.
     */
    public void putAllSchema(Map<String, Schema> map) {
        clearSchema();
        putSchema(map);
    }

    public void clearSchema() {
        schemaMap.clear();
    }

    public void putSchema(Map<String, Schema> map) {
        schemaMap.putAll(map);
    }

    // For Label Component
    public void putSchemaForLabel(List<InfoBlock> infoBlockList, String tableId) {
        // Only blocks fields of type "label" become schemas; each is keyed as field + "_" +
        // tableId and belongs to tableId.
        for (int i = 0; i < infoBlockList.size(); i++) {
            for (int j = 0; j < infoBlockList.get(i).getBlockFields().size(); j++) {
                if (!"label".equals(infoBlockList.get(i).getBlockFields().get(j).getType()))
                    continue;
                InfoBlockField infoBlockField = infoBlockList.get(i).getBlockFields().get(j);
                String key = infoBlockField.getField() + "_" + tableId;
                Schema schema = new Schema();
                schema.setBelongs(tableId);
                schema.setId(infoBlockField.getField());
                schema.setType(infoBlockField.getType());
                schemaMap.put(key, schema);
            }
        }
    }

    // For Label Component
    public List<Schema> getSchemaByTableForLabel(String tableId) {
        // getAllSchema is called again on each access, so every call builds a new snapshot list;
        // matching uses belongs and the "label" type.
        List<Schema> schemas = new ArrayList<>();
        for (int i = 0; i < this.getAllSchema().size(); i++) {
            if (this.getAllSchema().get(i).getBelongs().equals(tableId)
                    && "label".equals(this.getAllSchema().get(i).getType())) {
                schemas.add(this.getAllSchema().get(i));
            }
        }
        return schemas;
    }

    /**
     * The key uses the same field-id + "_" + table-id form as the put methods.
     */
    public Schema getSchema(String key) {
        return schemaMap.get(key);
    }

    public List<Schema> getAllSchema() {
        Iterator<String> iterator = schemaMap.keySet().iterator();
        List<Schema> schemaList = new ArrayList<>();
        while (iterator.hasNext()) {
            schemaList.add(schemaMap.get(iterator.next()));
        }
        return schemaList;
    }

    public void putMasterTableSchema(List<Schema> schemaList) {
        masterTableSchemas.clear();
        masterTableSchemas.addAll(schemaList);
    }

    public List<Schema> getMasterTableSchemas() {
        return masterTableSchemas;
    }

    public Field getField(String key) {
        return fieldMap.get(key);
    }

    public void putField(String key, Field field) {
        fieldMap.put(key, field);
    }

    /**
     * Fields from every node are stored under schema id + "_" + table_id. When exactly one node is
     * flagged current, its fields are written last so they win on key clashes; with zero or
     * several current nodes, later nodes in list order win.
     */
    public void putField(List<? extends Node> nodeList) {
        if (nodeList == null || nodeList.size() == 0) return;

        // 判断是否有当前节点
        List<String> currentNodeList = new ArrayList<>();
        Node node = null;
        for (Node n : nodeList) {
            if (n.is_current_node) currentNodeList.add(n.node_id);
        }
        // The single current node is remembered and skipped in the first pass, so that a field
        // "a_t1" from another node is overwritten by the current node's "a_t1".
        if (currentNodeList.size() == 1) {
            for (Node n : nodeList) {
                if (currentNodeList.contains(n.node_id)) {
                    node = n;
                } else {
                    for (Field field : n.fields) {
                        putField(field.getSchema().getId() + "_" + field.table_id, field);
                    }
                }
            }
            for (Field field : node.fields) {
                putField(field.getSchema().getId() + "_" + field.table_id, field);
            }
        } else {
            // No single current node, so the plain list order decides which duplicate key
            // survives.
            for (Node n : nodeList) {
                for (Field field : n.fields) {
                    putField(field.getSchema().getId() + "_" + field.table_id, field);
                }
            }
        }
    }

    /**
     * The key uses the passed TableId, not each field's own table_id.
     */
    public void putFieldList(List<Field> fieldList, String TableId) {
        if (fieldList == null || fieldList.size() == 0) return;
        for (Field field : fieldList) {
            putField(field.getSchema().getId() + "_" + TableId, field);
        }
    }

    public List<String> getClearControlFields() {
        return clearControlFields;
    }

    /**
     * Replaces the list, then removes the excluded names; fields [a,b,c] with removeFields [b]
     * leave [a,c].
     */
    public void addClearControlFields(List<String> fields, List<String> removeFields) {
        clearControlFields.clear();
        clearControlFields.addAll(fields);
        clearControlFields.removeAll(removeFields);
    }

    /**
     * Appends to earlier entries instead of replacing them; only clear() empties the list.
     */
    public void putParentDataSource(List<Map<String, String>> mapList) {
        datasourceList.addAll(mapList);
    }

    public List<Map<String, String>> getParentDataSource() {
        return datasourceList;
    }

    public void setTempNode(Node node) {
        tempNode = node;
    }

    public Node getTempNode() {
        return this.tempNode;
    }

    public void setMasterName(String id, String name) {
        masterMap.put(id, name);
    }

    public String getMasterName(String id) {
        return masterMap.get(id);
    }

    public void clearField() {
        fieldMap.clear();
    }

    /**
     * Empties every collection; tempNode is left as it is.
     */
    public void clear() {
        schemaMap.clear();
        masterTableSchemas.clear();
        fieldMap.clear();
        clearControlFields.clear();
        datasourceList.clear();
        masterMap.clear();
        fieldMonitorList.clear();
    }
}
