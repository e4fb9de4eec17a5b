package com.altano.coreflow.cache;

import com.galveza.flowbase.model.field.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of the form a datasource picker was opened from, handed to the magnifier page.
 */
public class DatasourceCache {

    private static final DatasourceCache INSTANCE = new DatasourceCache();

    private List<Field> fieldList = new ArrayList<>();

    private DatasourceCache() {
    }

    public static DatasourceCache get() {
        return INSTANCE;
    }

    public List<Field> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<Field> fieldList) {
        this.fieldList = fieldList == null ? new ArrayList<Field>() : fieldList;
    }
}
