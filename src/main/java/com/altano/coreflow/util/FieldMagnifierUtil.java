/*
 * Decides which fields show a magnifier lookup control. The first pass gathers each field's
 * writability and its relation lists from SchemaUtil. The second pass sets showMagnifier on
 * writable search fields whose lookup does not depend on another writable field.
 */
package com.altano.coreflow.util;

import android.text.TextUtils;

import com.altano.coreflow.cache.FlowCache;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.SchemaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FieldMagnifierUtil {
    /**
     * A field not caught by isOnlyRead counts as writable when it has no value object, when the
     * value is not readable, or when it is changeable.
     */
    public static boolean canWrite(Field field){
        if(isOnlyRead(field))
        {
            return false;
        }else{
            return field.getValue() == null || !field.getValue().isAccess_readable() || field.getValue().isAccess_changeable();
        }
    }

    public static boolean isOnlyRead(Field field){
        String datasource = field.getSchema().getDatasource();
        // A datasource of the form A_B marks the field read-only when the cache holds a field
        // under the swapped key B_A, so "x_y" looks up "y_x". With more than one underscore the
        // split has more than two parts and the field is not read-only.
        if (!TextUtils.isEmpty(datasource) && datasource.contains("_")) {
            String[] split;
            if ((split = datasource.split("_")) != null) {
                if ((split.length == 2) && (FlowCache.getInstance().getField(split[1] + "_" + split[0])!= null)){
                    return true;
                }
            }
        }
        return false;
    }

    public static void magnifierControlFiter(List<Field> fieldList){
        // The map lets the second pass find a field by schema id. A repeated id keeps only the
        // last field in the map, while both stay in the list.
        HashMap<String,FieldControl> fieldControlMap=new HashMap<>();
        List<FieldControl> fieldControlList =new ArrayList<>();
        for(Field f:fieldList){
            FieldControl fieldControl=new FieldControl();
            fieldControl.field=f;
            fieldControl.isWrite=canWrite(f);
            fieldControl.relationMapFields = SchemaUtil.getRelationMapFields(f.getSchema());
            fieldControl.relationControlFields = SchemaUtil.getRelationControlFields(f.getSchema());
            fieldControl.relationSearchFields = SchemaUtil.getRelationSearchFields(f.getSchema());

            fieldControlMap.put(f.getSchema().getId(),fieldControl);
            fieldControlList.add(fieldControl);
        }

        // Runs after all controls exist, so any field can be looked up as a parent regardless of
        // list order. showMagnifier is only ever set to true here, never cleared.
        for(FieldControl f:fieldControlList){
            if(!f.isWrite){
                continue;
            }

            if(f.relationSearchFields==null || f.relationSearchFields.size()<=0){
                continue;
            }

            if(f.relationMapFields==null || f.relationMapFields.size()<=0){
                f.field.showMagnifier=true;
                continue;
            }

            // The last id in the map relation list is taken as the parent. A parent not present in
            // this list leaves the flag untouched.
            FieldControl parent=fieldControlMap.get(f.relationMapFields.get(f.relationMapFields.size()-1));

            if(parent==null){
                continue;
            }

            if(!parent.isWrite){
                f.field.showMagnifier=true;
            }
        }

    }

    public static class FieldControl{
        public Field field;
        public boolean isWrite;
        /**
         * These start empty, but the first pass replaces them with SchemaUtil results, which is
         * why the second pass still checks for null.
         */
        public List<String> relationControlFields=new ArrayList<>();
        public List<String> relationSearchFields=new ArrayList<>();
        public List<String> relationMapFields=new ArrayList<>();
    }
}
