/*
 * Holds the schemas, fields, clear-control fields, data-source rows, monitored fields and master
 * names for the form being handled, as one static current instance. pushCache starts a fresh
 * instance and pushes it onto FlowCacheManager's stack. reset pops that stack and makes the new
 * top current, so the two calls are paired around a nested form. getInstance creates an instance
 * lazily without pushing it. Fields and label schemas are keyed as id_tableId.
 */
package com.altano.coreflow.cache;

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

public class FlowCache {


    /**
     * Current instance, replaced by pushCache and reset. A reference kept across those calls still
     * points to the old instance.
     */
    private static FlowCache cache;

    private Map<String, Schema> schemaMap;
    private List<Schema> masterTableSchemas;

    private Map<String, Field> fieldMap;
    private List<String> clearControlFields;
    private List<Map<String, String>> datasourceList;
    private List<String> fieldMonitorList;
    private Map<String, String> masterMap;

    /**
     * The null assignments are overwritten at once, so every collection starts empty and non-null.
     */
    private FlowCache() {
        schemaMap = null;
        masterTableSchemas = null;
        fieldMap = null;
        clearControlFields = null;
        datasourceList = null;

        schemaMap = new HashMap<>();
        masterTableSchemas = new ArrayList<>();
        fieldMap = new HashMap<>();
        clearControlFields = new ArrayList<>();
        datasourceList = new ArrayList<>();
        masterMap = new HashMap<>();
        fieldMonitorList = new ArrayList<>();
    }

    public static FlowCache getInstance() {
        if (cache == null) {
            cache = new FlowCache();
        }
        return cache;
    }

    public static void pushCache() {
        cache = null;
        cache = new FlowCache();
        FlowCacheManager.getInstance().push(cache);
    }

    public static void reset() {
        FlowCacheManager.getInstance().pop();
        // The current instance becomes whatever FlowCacheManager now has on top. If that is null,
        // the next getInstance call creates a fresh instance that is not pushed.
        cache = FlowCacheManager.getInstance().peek();
    }

    /**
     * 根据清空控制条件动态添加清空字段
     */

    public void addClearControlFields(List<String> append, List<String> before) {
        // Replaces the list with append minus before: append [a, b, c] and before [b] leave [a,
        // c].
        clearControlFields.clear();
        clearControlFields.addAll(append);
        clearControlFields.removeAll(before);
    }

    public void clear() {
        this.schemaMap.clear();
        this.masterTableSchemas.clear();
        this.fieldMap.clear();
        this.clearControlFields.clear();
        this.datasourceList.clear();
        this.masterMap.clear();
        this.fieldMonitorList.clear();
    }

    public void clearField() {
        this.fieldMap.clear();
    }

    public void clearSchema() {
        this.schemaMap.clear();
    }


    /**
     * Values come out in HashMap key order, which is not insertion order.
     */
    public List<Field> getAllField() {
        Iterator<String> schemaIt = fieldMap.keySet().iterator();
        List<Field> list = new ArrayList<>();
        while (schemaIt.hasNext()) {
            list.add(fieldMap.get(schemaIt.next()));
        }
        return list;
    }

    public List<Schema> getAllSchema() {
        Iterator<String> schemaIt = schemaMap.keySet().iterator();
        List<Schema> list = new ArrayList<>();
        while (schemaIt.hasNext()) {
            list.add(schemaMap.get(schemaIt.next()));
        }
        return list;
    }

    /**
     * This getter and the other list getters return the internal collections themselves, so a
     * caller's changes alter the cache.
     */
    public List<String> getClearControlFields() {
        return clearControlFields;
    }

    public Field getField(String key) {
        return this.fieldMap.get(key);
    }

    public List<String> getFieldMonitorList() {
        return this.fieldMonitorList;
    }

    public String getMasterName(String key) {
        return this.masterMap.get(key);
    }

    public List<Schema> getMasterTableSchemas() {
        return this.masterTableSchemas;
    }

    public List<Map<String, String>> getParentDataSource() {
        return this.datasourceList;
    }

    public Schema getSchema(String key) {
        return this.schemaMap.get(key);
    }

    /**
     * Picks the schemas whose belongs equals table_id and whose type is "label", the shape that
     * putSchemaForLabel stores.
     */
    public List<Schema> getSchemaByTableForLabel(String table_id) {
        List<Schema> schemaList = new ArrayList<>();
        for (int i = 0; i < this.getAllSchema().size(); i++) {
            if (this.getAllSchema().get(i).getBelongs().equals(table_id) && "label".equals(this.getAllSchema().get(i).getType())) {
                schemaList.add(this.getAllSchema().get(i));
            }
        }
        return schemaList;
    }

    /**
     * Replaces all schemas, whereas putSchema merges into the existing map.
     */
    public void putAllSchema(Map<String, Schema> map) {
        clearSchema();
        this.putSchema(map);
    }

    public void putField(String key, Field value) {
        this.fieldMap.put(key, value);
    }

    /**
     * Keys each field as schemaId_table_id using the given table id, overwriting any earlier field
     * under that key. Null or empty lists are ignored.
     */
    public void putFieldList(List<Field> list, String table_id) {
        if (list != null && list.size() != 0) {
            for (Field field : list) {
                String key = field.getSchema().getId() + "_" + table_id;
                this.putField(key, field);
            }
        }
    }

    public void putFieldMonitorList(List<String> schemaList) {
        this.fieldMonitorList.clear();
        this.fieldMonitorList.addAll(schemaList);
    }

    public void putMasterTableSchema(List<Schema> masterTableSchemas) {
        this.masterTableSchemas.clear();
        this.masterTableSchemas.addAll(masterTableSchemas);
    }

    /**
     * Appends to the existing rows; only clear empties them.
     */
    public void putParentDataSource(List<Map<String, String>> list) {
        this.datasourceList.addAll(list);
    }

    public void putSchema(Map<String, Schema> map) {
        this.schemaMap.putAll(map);
    }

    /**
     * Only block fields of type "label" become minimal schemas with belongs, id and type set,
     * keyed as fieldName_table_id.
     */
    public void putSchemaForLabel(List<InfoBlock> blocks, String table_id) {
        for (int i = 0; i < blocks.size(); i++) {
            for (int j = 0; j < blocks.get(i).getBlockFields().size(); j++) {
                InfoBlockField blockField;
                if ("label".equals(blocks.get(i).getBlockFields().get(j).getType())) {
                    blockField = blocks.get(i).getBlockFields().get(j);
                    String key = blockField.getField() + "_" + table_id;
                    Schema schema = new Schema();
                    schema.setBelongs(table_id);
                    schema.setId(blockField.getField());
                    schema.setType(blockField.getType());
                    schemaMap.put(key, schema);
                }

            }
        }
    }

    public void setMasterName(String key, String value) {
        this.masterMap.put(key, value);
    }

    /**
     * Each field is keyed with its own table_id here. When exactly one node is current, the other
     * nodes' fields are stored first and the current node's last, so on a shared key the current
     * node's field wins. With zero or several current nodes, all nodes are stored in list order
     * and later ones overwrite earlier ones.
     */
    public void putField(List<? extends Node> nodes) {
        if (nodes != null && nodes.size() != 0) {
            List<String> ids = new ArrayList<>();
            for (Node node : nodes) {
                if (node.is_current_node) {
                    ids.add(node.node_id);
                }
            }
            if (ids.size() == 1) {
                Node current_node = null;
                for (Node node : nodes) {
                    if (ids.contains(node.node_id)) {
                        current_node = node;
                    } else {
                        for (Field field : node.fields) {
                            String key = field.getSchema().getId() + "_" + field.table_id;
                            this.putField(key, field);
                        }
                    }
                }
                for (Field field : current_node.fields) {
                    String key = field.getSchema().getId() + "_" + field.table_id;
                    this.putField(key, field);
                }
            } else {
                for (Node node : nodes) {
                    for (Field field : node.fields) {
                        String key = field.getSchema().getId() + "_" + field.table_id;
                        this.putField(key, field);
                    }
                }
            }
        }

    }

}
