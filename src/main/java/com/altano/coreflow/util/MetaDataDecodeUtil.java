/*
 * Evaluates a form field's rule metadata (displayable, required and changeable rules) against the
 * current values of other fields and reports each outcome as 1 or 0. Each public rule method looks
 * up every condition's field in the FlowCache singleton under the key "fieldName_tableName" and
 * passes it to checkValue, which picks a comparison by operator and field type. Comparisons go to
 * string, list, time or number matchers, and condition values are first resolved by getRealValue.
 * Every lookup reads shared FlowCache state and the cached user under "CacheKey_USER", so results
 * depend on those being filled before the call.
 */
package com.altano.coreflow.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.altano.base.utils.StringUtil;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.workflow.core.utils.ConditionUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.metadata.ConditionsEntity;
import com.galveza.flowbase.model.field.metadata.DisplayableRuleEntity;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.model.field.metadata.RequiredRuleEntity;
import com.galveza.flowbase.model.field.metadata.ValueEntity;
import com.galveza.flowbase.util.DateTimeUtil;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.flowbase.util.SchemaUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MetaDataDecodeUtil {

    /**
     * 是否签字类型
     *
     * @param type 字段类型
     * @return 是否签字
     */
    public static boolean isAutograph(String type){
        return "1".equals(type);
    }

    /**
     * True only when getModifiable() returns exactly 1; every other value, including 0, counts as
     * not modifiable.
     */
    public static boolean isDatasourceModify(MetaDataMode mode) {
        int fieldCanModify = mode.getModifiable();
        return fieldCanModify == 1;
    }

    /**
     * Compares against the string "1", so a null or any other canEdit value gives false.
     */
    public static boolean isDatasourceCanEdit(MetaDataMode mode){
        return "1".equals(mode.getCanEdit());
    }

    /**
     * 取 tips 字段的值
     * @param jsonStr JSON 字符串
     */
    public static String getTip(String jsonStr) {
        // Parses with org.json; a missing "tips" key yields the empty string from optString, while
        // a parse failure is printed and null is returned.
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonStr);
            return jsonObject.optString("tips");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 字段是否可变更
     */
    public static boolean isChange(MetaDataMode mode,String table_name){
        String changeable=mode.getChangeable();
        // A changeable flag of exactly "0" blocks the change outright; a null, empty or other flag
        // falls through to the rule check, which must give 1.
        return !(!TextUtils.isEmpty(changeable) && changeable.equals("0")) && isChangeable(mode,table_name)==1;
    }

    /**
     * Same all/any aggregation as isDisplayable, but conditions with an empty field name are not
     * skipped and are looked up as "_tableName".
     */
    private static int isChangeable(MetaDataMode mode,String table_name){
        DisplayableRuleEntity displayableRuleEntity = mode.getChangeable_rule();
        if(displayableRuleEntity == null){
            //默认可变更
            return 1;
        }

        String operationType = displayableRuleEntity.getType();
        List<ConditionsEntity> rules = displayableRuleEntity.conditions;
        if(rules==null || rules.isEmpty()){
            return 1;
        }

        List<Integer> temp = new ArrayList<>();
        for(ConditionsEntity entity : rules){
            String rule_name = entity.field;
            // Fields are cached under the condition's field name joined to the table name with
            // "_", e.g. "amount_t1"; an absent entry reaches checkValue as null and scores 0.
            Field field = FlowCache.getInstance().getField(rule_name + "_" + table_name);
            temp.add(checkValue(entity.getType(),field,entity.getValue()));
        }

        // checkValue yields only 0 or 1, so the sum counts met conditions: 0 means none met, the
        // list size means all met.
        int result = 0;
        for(Integer num : temp){
            result += num;
        }

        if(result == 0){
            return 0;
        }

        // Mixed outcome, e.g. 2 of 3 met: an "OR" rule passes with 1, any other rule type such as
        // "AND" fails with 0.
        if(result > 0 && result < temp.size()){
            return operationType.equals("OR")?1:0;
        }

        if(result == temp.size()){
            return 1;
        }

        return 1;
    }

    /**
     * 是否显示控件
     */

    public static int isDisplayable(MetaDataMode mode,String table_name){
        // No rule, or a rule without conditions, means the control is shown (1).
        DisplayableRuleEntity displayableRuleEntity = mode.displayable_rule;
        if(displayableRuleEntity == null){
            //默认可显示
            return 1;
        }

        String operationType = displayableRuleEntity.getType();
        List<ConditionsEntity> rules = displayableRuleEntity.conditions;
        if(rules==null || rules.isEmpty()){
            return 1;
        }

        List<Integer> temp = new ArrayList<>();
        for(ConditionsEntity entity : rules){
            String rule_name = entity.field;

            // Conditions without a field name are skipped; if every condition is skipped the list
            // stays empty, the sum is 0 and the method returns 0.
            if(TextUtils.isEmpty(rule_name)){
                continue;
            }

            Field field = FlowCache.getInstance().getField(rule_name + "_" + table_name);
            temp.add(checkValue(entity.getType(),field,entity.getValue()));
        }

        int result = 0;
        for(Integer num : temp){
            result += num;
        }

        if(result == 0){
            return 0;
        }

        if(result > 0 && result < temp.size()){
            return operationType.equals("OR")?1:0;
        }

        if(result == temp.size()){
            return 1;
        }

        return 1;

    }

    /**
     * 是否必填
     */
    public static int isRequired (MetaDataMode mode,String table_name){
        // No rule or no conditions returns 1, so a field with required_rule unset counts as
        // required here.
        RequiredRuleEntity requiredRuleEntity = mode.required_rule;
        if(requiredRuleEntity == null){
            return 1;
        }

        String operationType = requiredRuleEntity.getType();
        List<ConditionsEntity> rules = requiredRuleEntity.conditions;
        if(rules==null || rules.isEmpty()){
            return 1;
        }

        List<Integer> temp = new ArrayList<>();
        for(ConditionsEntity entity : rules){
            String rule_name = entity.field;
            Field field = FlowCache.getInstance().getField(rule_name + "_" + table_name);
            temp.add(checkValue(entity.getType(),field,entity.getValue()));
        }

        int result = 0;
        for(Integer num : temp){
            result += num;
        }

        if(result == 0){
            return 0;
        }

        if(result > 0 && result < temp.size()){
            return operationType.equals("OR") ? 1 : 0;
        }

        if(result == temp.size()){
            return 1;
        }

        return 1;

    }

    /**
     * Scores one condition as 1 (met) or 0 (not met) by choosing a matcher from the operator and
     * the field's schema type.
     */
    private static int checkValue(String type,Field field,List<ValueEntity> values){
        // An empty value list makes the condition count as unmet rather than ignored, so under an
        // AND rule it fails the whole rule.
        if(values==null || values.size()==0){
            //获取不到值，所有的限制条件都不生效
            return 0;
        }

        // A field that is missing from the cache, has no value or has no schema cannot be compared
        // and scores 0.
        if(field==null || field.getValue()==null || field.getSchema()==null){
            //不满足条件
            return 0;
        }

        String value = getFieldValue(field);
        String fieldType = field.getSchema().getType();
        // Only the first value is used, except "range", which also reads the second as the other
        // bound.
        ValueEntity conditionValue = values.get(0);
        switch (type){
            case "equal":
                if ("datetime".equals(fieldType)){
                    return matchTimeCondition(field.getSchema(),value,"equal",conditionValue,null)?1:0;
                }
                // A "username" value type compares the field against the cached user's real name,
                // not against the stored condition value.
                if ("username".equals(conditionValue.getValueType())){
                    return matchUserNameCondition(value,"equal")?1:0;
                }
                return matchNormalCondition(value,"equal",getRealValue(conditionValue))?1:0;
                //不等于
            case "notequal":
                if ("datetime".equals(fieldType)){
                    return matchTimeCondition(field.getSchema(),value,"notequal",conditionValue,null)?1:0;
                }
                if ("username".equals(conditionValue.getValueType())){
                    return matchUserNameCondition(value,"notequal")?1:0;
                }
                return matchNormalCondition(value,"notequal",getRealValue(conditionValue))?1:0;

                //大于
            case "greater":
                // Non-datetime fields are compared numerically; text that fails to parse becomes
                // -1 and follows the missing-value rules of matchNumCondition.
                if ("datetime".equals(fieldType)){
                    return matchTimeCondition(field.getSchema(),value,"greater",conditionValue,null)?1:0;
                }else {
                    return matchNumCondition(value,"greater",conditionValue,null)?1:0;
                }
                //小于
            case "less":
                if ("datetime".equals(fieldType)){
                    return matchTimeCondition(field.getSchema(),value,"less",conditionValue,null)?1:0;
                }else {
                    return matchNumCondition(value,"less",conditionValue,null)?1:0;
                }
                //范围
            case "range":
                // "range" reads values.get(1), so its condition must carry at least two values.
                ValueEntity conditionValue2 = values.get(1);
                if ("datetime".equals(fieldType)){
                    return matchTimeCondition(field.getSchema(),value,"range",conditionValue,conditionValue2)?1:0;
                }else {
                    return matchNumCondition(value,"range",conditionValue,conditionValue2)?1:0;
                }

                //非大于
            case "notgreater":
                if ("datetime".equals(fieldType)){
                    return matchTimeCondition(field.getSchema(),value,"notgreater",conditionValue,null)?1:0;
                }else {
                    return matchNumCondition(value,"notgreater",conditionValue,null)?1:0;
                }


                //非小于
            case "notless":
                if ("datetime".equals(fieldType)){
                    return matchTimeCondition(field.getSchema(),value,"notless",conditionValue,null)?1:0;
                }else {
                    return matchNumCondition(value,"notless",conditionValue,null)?1:0;
                }

                //大于等于
            case "gequal":
                if ("datetime".equals(fieldType)){
                    return matchTimeCondition(field.getSchema(),value,"gequal",conditionValue,null)?1:0;
                }else {
                    return matchNumCondition(value,"gequal",conditionValue,null)?1:0;
                }

                //小于等于
            case "lequal":
                if ("datetime".equals(fieldType)){
                    return matchTimeCondition(field.getSchema(),value,"lequal",conditionValue,null)?1:0;
                }else {
                    return matchNumCondition(value,"lequal",conditionValue,null)?1:0;
                }

                //正向相似度查找
            case "like":
                // "like" and "unlike" never look at the field type and always do a substring test
                // on the display string.
                return matchNormalCondition(value,"like",getRealValue(conditionValue))?1:0;

                //反向相似度查找
            case "unlike":
                return matchNormalCondition(value,"unlike",getRealValue(conditionValue))?1:0;

                //包含
            case "contain":
                // For "current_user" the field's display value is tested for containing the cached
                // user's id.
                if ("username".equals(conditionValue.getValueType())) {
                    return matchUserNameCondition(value,"contain")?1:0;
                } else if ("current_user".equals(conditionValue.getValueType())) {
                    //如果是当前用户，则直接用当前用户的id来判断是否包含
                    return matchNormalCondition(value,"contain",((User) Cache.get("CacheKey_USER")).getUserId())?1:0;
                }
                // Other contain checks go through the Field overload, which compares multi-select
                // fields as lists.
                return matchNormalCondition(field,"contain",conditionValue)?1:0;

                //不包含
            case "notcontain":
                if ("username".equals(conditionValue.getValueType())) {
                    return matchUserNameCondition(value,"notcontain")?1:0;
                } else if ("current_user".equals(conditionValue.getValueType())) {
                    return matchNormalCondition(value,"notcontain",((User) Cache.get("CacheKey_USER")).getUserId())?1:0;
                }
                return matchNormalCondition(field,"notcontain",conditionValue)?1:0;

                //不相等
            case "unequal":
                if ("datetime".equals(fieldType)){
                    return matchTimeCondition(field.getSchema(),value,"unequal",conditionValue,null)?1:0;
                }
                if ("username".equals(conditionValue.getValueType())){
                    return matchUserNameCondition(value,"unequal")?1:0;
                }
                return matchNormalCondition(value,"unequal",getRealValue(conditionValue))?1:0;

            // An unknown operator scores 0, counting as unmet.
            default:
                return 0;
        }
    }

    //过滤值是字符串的情况
    private static boolean matchNormalCondition(String localValue, String operationType, String remoteValue) {
        boolean result = false;
        switch (operationType) {
            //相等
            case "equal":
                // Exact, case-sensitive string equality.
                return localValue.equals(remoteValue);
            //包含
            case "contain":
                // An empty or null condition value makes "contain" and "like" return false instead
                // of matching everything.
                if (!TextUtils.isEmpty(remoteValue)) {
                    return localValue.contains(remoteValue);
                }
                return result;

            // The negated checks pass the condition value straight to contains, with no
            // empty-value guard.
            case "notcontain": //不包含
                return !localValue.contains(remoteValue);
            case "like": //正向相似度查找
                if (!TextUtils.isEmpty(remoteValue)) {
                    return localValue.contains(remoteValue);
                }
                return result;
            case "unlike": //反向相似度查找
                return !localValue.contains(remoteValue);
            case "unequal": //不相等
                return !localValue.equals(remoteValue);
            case "notequal":
                return !localValue.equals(remoteValue);
        }
        // Unknown operators fall through to false.
        return result;
    }

    /*
     * 取用户字段的过滤条件
     * */
    private static boolean matchUserNameCondition(String localName, String operationType) {
        // Reads the logged-in user from the cache and reuses the string matcher with the user's
        // real name as the condition value.
        User mUser = (User) Cache.get("CacheKey_USER");
        String userName = mUser.getRealName();
        return matchNormalCondition(localName, operationType, userName);
    }

    /***
     *
     * 当包含和不包含的过滤条件值是集合的情况
     * @param localValues 表单字段值(多选数据源，多选单选)
     * @param operationType
     * @param conditionValues 显示给用户看的值
     * @return
     */
    private static boolean matchNormalCondition(List<String> localValues, String operationType, List<String> conditionValues) {
        // Set-style match: "contain"/"like" hold when every condition value is present in the
        // field's values, e.g. field [a,b,c] with condition [a,c] gives true and [a,d] gives
        // false; "notcontain"/"unlike" invert that.
        switch (operationType) {
            //包含
            case "contain":
                return localValues.containsAll(conditionValues);
            case "notcontain":
                return !localValues.containsAll(conditionValues);
            //正向相似度查找
            case "like":
                return localValues.containsAll(conditionValues);
            //反向相似度查找
            case "unlike":
                return !localValues.containsAll(conditionValues);
        }
        return false;
    }

    // 数据源多选和多选字段按集合比较，其他字段按字符串比较
    private static boolean matchNormalCondition(Field field, String operationType, ValueEntity conditionValue) {
        // Multi-select data sources (call type other than "radio") and "multiple" fields are
        // compared as lists; everything else is compared as one string.
        if (SchemaUtil.isDatasource(field.getSchema())) {
            String callType = SchemaUtil.getMetaDataModel(field.getSchema()).getCallType();
            if (!"radio".equals(callType)) {  //数据源多选
                // The field's own side comes from FieldUtil's raw value, split into a list by
                // FieldValueUtil.
                String fieldValue = FieldUtil.getFieldValue(field); //数据库真实的值
                List<String> localValues = FieldValueUtil.getDatasourceValueForMultiple(field.getSchema(), fieldValue);
                List<String> remoteValues = new ArrayList<>();
                // A "currentTable" condition takes its comparison values from another cached
                // field, whose kind decides whether they become a list or a single string.
                if ("currentTable".equals(conditionValue.getValueType())) {
                    // parseCurrentTable returns the schema tag first and the node tag second; the
                    // cache key is built as "nodeTag_schemaTag".
                    String[] current = ConditionUtil.parseCurrentTable(conditionValue);
                    String linkSchemaTag = current[0];
                    String linkNodeTag = current[1];
                    Field linkField = FlowCache.getInstance().getField(linkNodeTag + "_" + linkSchemaTag);
                    // A linked field absent from the cache becomes a single empty string, which
                    // "contain" matches only if the field's list itself holds "".
                    if (linkField == null) {
                        remoteValues.add("");
                    } else {
                        boolean isDatasource = SchemaUtil.isDatasource(linkField.getSchema());
                        if (isDatasource) { //如果该属性是数据源
                            String linkCallType = SchemaUtil.getMetaDataModel(linkField.getSchema()).getCallType();
                            if (!"radio".equals(linkCallType)) { //数据源多选
                                String linkFieldValue = FieldUtil.getFieldValue(linkField);
                                remoteValues = FieldValueUtil.getDatasourceValueForMultiple(linkField.getSchema(), linkFieldValue);
                            } else { //数据源单选
                                remoteValues.add(getRealValue(conditionValue));
                            }
                        } else { //如果该属性非数据源
                            String type = linkField.getSchema().getType();
                            if ("multiple".equals(type)) {
                                String linkFieldValue = FieldUtil.getFieldValue(linkField);
                                remoteValues = FieldValueUtil.getValueForMultipleField(linkFieldValue);
                            } else if ("attach".equals(type)) { //附件
                                // Attachments use their shown value; an empty attachment list "[]"
                                // is turned into the empty string.
                                String linkFieldValue = getFieldValue(linkField);
                                if (!"[]".equals(linkFieldValue)) {
                                    remoteValues.add(linkFieldValue);
                                } else {
                                    remoteValues.add("");
                                }
                            } else {
                                remoteValues.add(getRealValue(conditionValue));
                            }
                        }
                    }
                } else {
                    remoteValues.add(getRealValue(conditionValue));
                }
                return matchNormalCondition(localValues, operationType, remoteValues);
            } else { //单选
                // Single-select data sources compare their raw stored value, not the shown value,
                // against the resolved condition string.
                return matchNormalCondition(FieldUtil.getFieldValue(field), operationType, getRealValue(conditionValue));
            }
        } else { //非数据源
            // Non-data-source fields: only "multiple" takes the list path; other types fall
            // through to a plain string comparison of shown values.
            String type = field.getSchema().getType();
            if ("multiple".equals(type)) {  //多选
                String fieldValue = FieldUtil.getFieldValue(field); //数据库真实的值
                List<String> localValues = FieldValueUtil.getValueForMultipleField(fieldValue);
                List<String> remoteValues = new ArrayList<>();

                if ("currentTable".equals(conditionValue.getValueType())) {
                    String[] current = ConditionUtil.parseCurrentTable(conditionValue);
                    String linkSchemaTag = current[0];
                    String linkNodeTag = current[1];

                    Field linkField = FlowCache.getInstance().getField(linkNodeTag + "_" + linkSchemaTag);
                    if (linkField == null) {
                        remoteValues.add("");
                    } else {
                        boolean isDatasource = SchemaUtil.isDatasource(linkField.getSchema());
                        if (isDatasource) { //如果该属性是数据源
                            String linkCallType = SchemaUtil.getMetaDataModel(linkField.getSchema()).getCallType();
                            if (!"radio".equals(linkCallType)) { //数据源多选
                                String linkFieldValue = FieldUtil.getFieldValue(linkField);
                                remoteValues = FieldValueUtil.getDatasourceValueForMultiple(linkField.getSchema(), linkFieldValue);
                            } else { //数据源单选
                                remoteValues.add(getRealValue(conditionValue));
                            }
                        } else { //非数据源
                            String linkType = linkField.getSchema().getType();
                            if ("multiple".equals(linkType)) {
                                String linkFieldValue = FieldUtil.getFieldValue(linkField);
                                remoteValues = FieldValueUtil.getValueForMultipleField(linkFieldValue);
                            } else if ("attach".equals(linkType)) {
                                String linkFieldValue = getFieldValue(linkField);
                                if (!"[]".equals(linkFieldValue)) {
                                    remoteValues.add(linkFieldValue);
                                } else {
                                    remoteValues.add("");
                                }
                            } else {
                                remoteValues.add(getRealValue(conditionValue));
                            }
                        }
                    }
                } else {
                    remoteValues.add(getRealValue(conditionValue));
                }

                return matchNormalCondition(localValues, operationType, remoteValues);
            }
            // Plain fields use getFieldValue, so attachments compare by their shown value here.
            return matchNormalCondition(getFieldValue(field), operationType, getRealValue(conditionValue));
        }
    }

    /**
     * Resolves a time condition to epoch milliseconds, with -1 meaning no usable time: an empty
     * value type, a missing linked field, an empty or all-zero date, a parse failure, or an
     * unknown type.
     */
    private static long getTimeConditionValue(ValueEntity valueEntity) {
        String valueType = valueEntity.getValueType();
        if (TextUtils.isEmpty(valueType)) {
            return -1;
        }

        switch (valueType) {
            case "customer":
                // "customer" values are stored in the fixed pattern "yyyy-MM-dd HH:mm:ss" and
                // parsed with the device's default locale.
                return DateTimeUtil.parseTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()), valueEntity.getValue());
            case "time":
                // "time" stands for the moment of evaluation, read from the system clock on each
                // call.
                return new Date().getTime();
            case "currentTable":
                String[] linkCurrent = ConditionUtil.parseCurrentTable(valueEntity);
                String linkSchemaTag = linkCurrent[0];
                String linkNodeTag = linkCurrent[1];
                Field linkField = FlowCache.getInstance().getField(linkNodeTag + "_" + linkSchemaTag);
                if (linkField != null) {
                    String fieldValue = getFieldValue(linkField);
                    if (TextUtils.isEmpty(fieldValue) || "0000-00-00 00:00:00".equals(fieldValue)) {
                        return -1;
                    }

                    try {
                        // The linked field's value is parsed with its own schema format, which may
                        // differ from the field being checked.
                        String format = DateTimeUtil.getTimeFormat(linkField.getSchema());
                        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());

                        Date date = formatter.parse(fieldValue);
                        if (date != null) {
                            return date.getTime();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return -1;
    }

    /**
     * Compares a datetime field with a time condition in epoch milliseconds, with -1 on either
     * side meaning missing; any exception gives false.
     */
    private static boolean matchTimeCondition(Schema schema, String localValue, String operationType, ValueEntity conditionValue, ValueEntity conditionValue2) {
        try {
            String format = DateTimeUtil.getTimeFormat(schema);
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());

            // The field's own value is parsed with the format its schema defines, so a value
            // written in another pattern parses to -1.
            long localTime = DateTimeUtil.parseTime(formatter, localValue);
            long remoteTime = getTimeConditionValue(conditionValue);

            switch (operationType) {
                case "range":
                    if (localTime == -1) {
                        return false;
                    }

                    if (remoteTime == -1) {
                        return false;
                    }

                    long remoteTime2 = -1;
                    if (conditionValue2 != null) {
                        remoteTime2 = getTimeConditionValue(conditionValue2);
                    }

                    if (remoteTime2 == -1) {
                        return false;
                    }

                    // Bounds may come in either order and both ends are inclusive, e.g. bounds 200
                    // and 100 with local 150 take this branch and give !(150<100 || 150>200) =
                    // true.
                    if (remoteTime > remoteTime2) {
                        return !(localTime < remoteTime2 || localTime > remoteTime);
                    } else {
                        return !(localTime < remoteTime || localTime > remoteTime2);
                    }

                // "lequal", "notgreater" and "less" pass when the field has no time and fail when
                // the condition has none.
                case "lequal":
                    if (localTime == -1) {
                        return true;
                    }

                    if (remoteTime == -1) {
                        return false;
                    }
                    return localTime <= remoteTime;
                // "gequal", "notless" and "greater" do the reverse: a missing field time fails, a
                // missing condition time passes.
                case "gequal":
                    if (localTime == -1) {
                        return false;
                    }

                    if (remoteTime == -1) {
                        return true;
                    }
                    return localTime >= remoteTime;

                case "equal":
                case "notequal":
                case "unequal":
                    if (localTime == -1) {
                        return false;
                    }

                    if (remoteTime == -1) {
                        return true;
                    }
                    // Equality is tested on strings: the condition time is formatted with the
                    // field's own pattern, so it is compared only to the precision that pattern
                    // shows.
                    return matchNormalCondition(localValue, operationType, formatter.format(new Date(remoteTime)));

                case "notless":
                    if (localTime == -1) {
                        return false;
                    }

                    if (remoteTime == -1) {
                        return true;
                    }
                    return localTime >= remoteTime;
                case "notgreater":
                    if (localTime == -1) {
                        return true;
                    }

                    if (remoteTime == -1) {
                        return false;
                    }
                    return localTime <= remoteTime;
                case "greater":
                    if (localTime == -1) {
                        return false;
                    }

                    if (remoteTime == -1) {
                        return true;
                    }
                    return localTime > remoteTime;
                case "less":
                    if (localTime == -1) {
                        return true;
                    }

                    if (remoteTime == -1) {
                        return false;
                    }
                    return localTime < remoteTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after an exception or an operator with no case here.
        return false;
    }

    /**
     * Both sides are parsed as decimal numbers with a default of -1. A value that cannot be parsed is
     * therefore indistinguishable from an actual -1, and both are treated as missing, with the
     * same pass/fail rules as matchTimeCondition.
     */
    private static boolean matchNumCondition(String localValue, String operationType, ValueEntity conditionValue, ValueEntity conditionValue2) {
        double local = toNumber(localValue);
        double remote = toNumber(getRealValue(conditionValue));
        switch (operationType) {
            //大于等于
            case "gequal":
                if (local == -1) {
                    return false;
                }

                if (remote == -1) {
                    return true;
                }
                return local >= remote;
            //小于等于
            case "lequal":
                if (local == -1) {
                    return true;
                }

                if (remote == -1) {
                    return false;
                }
                return local <= remote;
            case "greater":
                if (local == -1) {
                    return false;
                }

                if (remote == -1) {
                    return true;
                }
                return local > remote;
            case "less":
                if (local == -1) {
                    return true;
                }

                if (remote == -1) {
                    return false;
                }
                return local < remote;
            case "notless": //非小于
                if (local == -1) {
                    return false;
                }

                if (remote == -1) {
                    return true;
                }
                return local >= remote;
            case "notgreater": //非大于
                if (local == -1) {
                    return true;
                }

                if (remote == -1) {
                    return false;
                }
                return local <= remote;
            case "range": //属于范围
                if (local == -1) {
                    return false;
                }

                if (remote == -1) {
                    return false;
                }

                // The second bound is read only for "range"; a null entity leaves it at -1, which
                // fails the check.
                double remote2 = -1;
                if (conditionValue2 != null) {
                    remote2 = toNumber(getRealValue(conditionValue2));
                }

                if (remote2 == -1) {
                    return false;
                }

                // Same inclusive, order-free range as the time matcher, e.g. bounds 10 and 5 with
                // local 7 give !(7<5 || 7>10) = true.
                if (remote > remote2) {
                    return !(local < remote2 || local > remote);

                } else {
                    return !(local < remote || local > remote2);
                }
        }
        return false;
    }

    /**
     * Null input and text Double.parseDouble rejects both land in the catch and return -1, the
     * missing-value marker.
     */
    private static double toNumber(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Turns a condition value into the string that is compared: display text for "customer", the
     * linked field's shown value for "currentTable", and the raw value otherwise.
     */
    private static String getRealValue(ValueEntity conditionValue) {
        if ("customer".equals(conditionValue.getValueType())) {
            String value = conditionValue.getValue();
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = null;
                try {
                    // A "customer" value may be plain text or a JSON object; parse errors are
                    // printed and the plain text is kept.
                    jsonObject = JSON.parseObject(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A JSON object with "displayValue" yields that text, e.g.
                // {"displayValue":"Red","id":"7"} gives "Red"; JSON without that key falls back to
                // the raw string.
                if (jsonObject != null && jsonObject.containsKey("displayValue")) {
                    String remoteValue = jsonObject.getString("displayValue");
                    return remoteValue;
                }
            }
            return value;
        } else if ("currentTable".equals(conditionValue.getValueType())) {
            String[] linkCurrent = ConditionUtil.parseCurrentTable(conditionValue);
            String linkSchemaTag = linkCurrent[0];
            String linkNodeTag = linkCurrent[1];
            Field linkField = FlowCache.getInstance().getField(linkNodeTag + "_" + linkSchemaTag);
            // A linked field missing from the cache becomes the empty string rather than null.
            if (linkField == null) {
                return "";
            }
            return getFieldValue(linkField);
        } else {
            return conditionValue.getValue();
        }
    }

    /**
     * Gives the value as shown: "multiple", "attach" and data-source fields are converted through
     * FieldValueUtil.getShowValue, other types keep FieldUtil's value.
     */
    private static String getFieldValue(Field linkField) {
        String fieldValue = FieldUtil.getFieldValue(linkField);
        String type = linkField.getSchema().getType();
        if ("multiple".equals(type) || "attach".equals(type) || SchemaUtil.isDatasource(linkField.getSchema())) {
            fieldValue = FieldValueUtil.getShowValue(linkField.getSchema(), fieldValue);
        }
        return fieldValue;
    }
}
