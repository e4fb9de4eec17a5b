/*
 * Reads field values and statuses, resolves related fields through FlowCache, and takes apart
 * stored attachment and datasource strings. The status helpers decide when a field should trigger
 * a request for its related fields. The string helpers cut values at the separators "_", "@#" and
 * "#@".
 */
package com.altano.coreflow.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.coreflow.cache.FlowCache;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.SchemaUtil;

import java.util.ArrayList;
import java.util.List;

public class FieldUtil {
    /**
     * Status 1 always asks for the relation request. Statuses 0 and 3 ask only while the field's
     * value is empty, and any other status, such as 2, never does. Example: status 3 with value ""
     * returns true, and with value "x" returns false.
     */
    public static boolean isNeedSendRelationRequest(Field field) {

        int changed = field.status;
        if (1 == changed)
            return true;
        else if (0 == changed) {
            String currentValue = getFieldValue(field);
            if(TextUtils.isEmpty(currentValue))
                return true;
            else
                return false;
        } else if (3 == changed) {
            String currentValue = getFieldValue(field);
            if(TextUtils.isEmpty(currentValue))
                return true;
            else
                return false;
        } else return false;

    }

    /**
     * Unlike the Field overload, only status 1 counts, whatever the value.
     */
    public static boolean isNeedSendRelationRequest(int changed) {
        if (1 == changed)
            return true;
        else return false;
    }

    /**
     * Never returns null: a missing value object or a null value becomes "".
     */
    public static String getFieldValue(Field field) {
        String value = null;
        if (field.getValue() != null)
            value = field.getValue().getValue();
        if (value == null)
            value = "";
        return value;
    }

    /**
     * Actions 0 and 1 keep their number. Every other action maps to status 2, which both request
     * checks treat as no request.
     */
    public static int getFieldStatusByAction(int action) {
        int changed;
        switch (action) {
            case 0:
                changed = 0;
                break;
            case 1:
                changed = 1;
                break;
            default:
                changed = 2;
                break;
        }
        return changed;
    }

    public static List<Field> getRelationMapField(Schema schema) {
        List<Field> relationMapFields = new ArrayList<>();
        List<String> relationMaps=SchemaUtil.getRelationMapFields(schema);
        String belongs = schema.getBelongs();
        for(String fieldId:relationMaps){
            // Related fields are cached under the key fieldId_belongs of this schema. Ids with no
            // cached field are skipped, and the rest keep their order.
            Field relationMapField= FlowCache.getInstance().getField(fieldId+"_"+belongs);
            if(relationMapField!=null){
                relationMapFields.add(relationMapField);
            }
        }
        return relationMapFields;
    }

    public static List<Field> getRelationMapField(Field field) {
        Schema schema = field.getSchema();
        return getRelationMapField(schema);
    }


    public static String parseAttachmentId(String value){
        // Takes the text before the first underscore and drops its first ten characters, so
        // "abcdefghij123_x" gives "123". A head of ten characters or fewer gives "", and null or a
        // value without an underscore gives null.
        if(value!=null && value.contains("_")){
            String[] valueArr=value.split("_");
            if(valueArr[0].length()<=10){
                return "";
            }
            return valueArr[0].substring(10);
        }
        return null;
    }

    public static String parseAttachmentEntId(String value){
        // Returns what follows the last "@#", so "a@#b@#c" gives "c". Null or a value without the
        // marker gives null.
        if(value!=null && value.contains("@#")){
            int index=value.lastIndexOf("@#");
            return value.substring(index+2);
        }
        return null;
    }

    public static List<String> parseAttachValue(String value) {
        List<String> attachString = null;
        try {
            // A null or invalid JSON value yields an empty list, never null.
            attachString = JSON.parseArray(value, String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (attachString == null) {
            attachString = new ArrayList<>();
        }
        return attachString;
    }

    public static List<String> parseAttachValue(Field field) {
        try {
            // Any failure, including a field without a value object, also yields an empty list.
            return parseAttachValue(field.getValue().getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static String filterDatasource(String datasource) {
        // Cuts at the first "#@", while removeDatasource cuts at the last one: for "x#@y#@z" this
        // returns "x" and removeDatasource returns "x#@y". datasource must be non-null.
        if (datasource.contains("#@")) {
            datasource = datasource.substring(0, datasource.indexOf("#@"));
        }
        return datasource;
    }

    public static String removeDatasource(String value) {
        if (TextUtils.isEmpty(value)) return "";
        if (value.contains("#@")) {
            value = value.substring(0, value.lastIndexOf("#@"));
        }
        return value;
    }
}
