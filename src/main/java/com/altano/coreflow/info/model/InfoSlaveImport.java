package com.altano.coreflow.info.model;


import java.util.ArrayList;
import java.util.List;

/**
 * A record offered for import into a sub-table, with its values per source, and whether it is
 * picked.
 */
public class InfoSlaveImport {

    private boolean checked;
    private List<DataSourceEntity> list = new ArrayList<>();

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<DataSourceEntity> getList() {
        return list;
    }

    public void setList(List<DataSourceEntity> list) {
        this.list = list;
    }

    /**
     * One value of the record and the field it is imported into.
     */
    public static class DataSourceEntity {

        private String value;
        private ImportFieldInfo fieldInfo;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public ImportFieldInfo getFieldInfo() {
            return fieldInfo;
        }

        public void setFieldInfo(ImportFieldInfo fieldInfo) {
            this.fieldInfo = fieldInfo;
        }
    }
}
