/*
 * Result of a datasource query: a total count plus rows, each row built directly from a fastjson
 * JSONObject. Every key of the object becomes a DataItem holding a list of DataItemValue: one
 * entry per element for a JSON array, and a single entry for any other value. DataItemValue keeps
 * its text in dataItemString, which is never null after construction.
 */
package com.altano.coreflow.workflow.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DatasourceMagnifierResultModel  {

    /**
     * Set independently of data, so nothing here ties it to data.size().
     */
    public int totalCount;
    public List<Data> data;

    public static class DataItemValue{
        public String value;
        /**
         * The constructor fills only this field; value stays null unless setValue is called.
         */
        public String dataItemString="";

        public DataItemValue(String value) {
            // Null input, including a JSON null or a null array element, leaves the empty-string
            // default in place.
            if(value!=null) dataItemString =value;
        }

        public String getDataItemString() {
            return dataItemString;
        }

        public String getValue() {
            return value;
        }

        public void setDataItemString(String dataItemString) {
            this.dataItemString = dataItemString;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class Data{
        public List<DataItem> dataItems;

        public Data(JSONObject item) {
            List<DataItem> list = new ArrayList<>();
            for (String key: item.keySet()){

                Object value_json = item.get(key);
                // Example: {"a":["x","y"],"b":5} yields item a with values "x" and "y", and item b
                // with the single value "5", since getString turns non-string values into text.
                // Items follow the JSONObject's key iteration order.
                if(value_json instanceof JSONArray){

                    List<String> value = new ArrayList<>();

                    JSONArray _value_json = (JSONArray)value_json;
                    for (int i = 0, ii = _value_json.size(); i < ii ; i++) {
                        value.add(_value_json.getString(i));
                    }
                    list.add(new DataItem(key,value));
                }else {
                    list.add(new DataItem(key,item.getString(key)));
                }
            }

            dataItems = list;
        }

        public List<DataItem> getDataItems() {
            return dataItems;
        }

        public void setDataItems(List<DataItem> dataItems) {
            this.dataItems = dataItems;
        }
    }


    public static class DataItem{
        public String key;
        public List<DataItemValue> value;

        public DataItem(String key, String value) {
            this.key = key;
            this.value = new ArrayList<>();
            this.value.add(new DataItemValue(value));
        }

        /**
         * values must be non-null; an empty list yields an item with no values.
         */
        public DataItem(String key, List<String> values) {
            this.key=key;
            this.value = new ArrayList<>();
            for (String value: values){
                this.value.add(new DataItemValue(value));
            }
        }

        public String getKey() {
            return key;
        }

        public List<DataItemValue> getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(List<DataItemValue> value) {
            this.value = value;
        }
    }

    public List<Data> getData() {
        return data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
