package com.altano.coreflow.entity;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.galveza.flowbase.model.field.Schema;

import java.util.ArrayList;
import java.util.List;

/**
 * The field schemas of an app view, per table (table id → field id → schema), and which tables
 * are its main tables.
 */
public class SchemaModel {

    private ArrayMap<String, SimpleArrayMap<String, Schema>> schemas = new ArrayMap<>();
    private List<String> masterTables = new ArrayList<>();

    public void setSchemas(ArrayMap<String, SimpleArrayMap<String, Schema>> schemas) {
        this.schemas = schemas == null ? new ArrayMap<String, SimpleArrayMap<String, Schema>>() : schemas;
    }

    /** The schema of a field of a table, or null. */
    public Schema getSchema(String tableId, String fieldId) {
        SimpleArrayMap<String, Schema> table = schemas.get(tableId);
        return table == null ? null : table.get(fieldId);
    }

    /** The schemas of one table; empty for an unknown table. */
    public List<Schema> getTableSchema(String tableId) {
        List<Schema> list = new ArrayList<>();
        SimpleArrayMap<String, Schema> table = schemas.get(tableId);
        if (table != null) {
            for (int i = 0; i < table.size(); i++) {
                list.add(table.valueAt(i));
            }
        }
        return list;
    }

    /** The schemas of all tables. */
    public List<Schema> getAllSchemas() {
        List<Schema> list = new ArrayList<>();
        for (int i = 0; i < schemas.size(); i++) {
            list.addAll(getTableSchema(schemas.keyAt(i)));
        }
        return list;
    }

    public List<String> getMasterTableList() {
        return masterTables;
    }

    public void setMasterTables(List<String> masterTables) {
        this.masterTables = masterTables == null ? new ArrayList<String>() : masterTables;
    }
}
