/*
 * Builds filter rules from a cached view schema and converts the rules a user has filled in into
 * request parameters or a JSON condition string. A static rule list is shared by several methods.
 * initFilterList loads it and clearFilterList empties it. Both addFilterParams overloads read it,
 * and the RequestParams overload merges it with rules the caller passes in. Every converter skips
 * rules that carry neither a value, a range nor a date-scope symbol.
 */
package com.altano.coreflow.customfilter.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.StringResIds;
import com.altano.coreflow.cache.ViewSchemaCache;
import com.altano.coreflow.customfilter.model.FilterField;
import com.altano.coreflow.entity.SchemaModel;
import com.altano.coreflow.info.util.InfoDataCache;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.filter.FilterRule;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.SchemaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomFilterRuleUtil {
    /**
     * Shared rule list read by both addFilterParams overloads; initFilterList replaces the
     * reference, and clearFilterList empties it in place.
     */
    private static List<FilterRule> filterRuleList = new ArrayList<>();


    /**
     * Builds one rule per filterable schema in schema order, then appends the related-to-me rule
     * when the info cache offers one. The cache key joins type and formId with an underscore, for
     * example workflow_12. A schema model for that key must already be cached.
     */
    public static ArrayList<FilterRule> getFilterRule(String type, String formId){
        ArrayList<FilterRule> list = new ArrayList<>();
        SchemaModel schemaModel = ViewSchemaCache.get().get(type + "_" + formId);

        List<Schema> allSchemas = schemaModel.getAllSchemas();
        List<String> masterTableList = schemaModel.getMasterTableList();
        for (Schema schema : allSchemas) {
            // Keeps a schema only if it is not a system field, has a form index other than -1 and
            // belongs to a master table. It must also either be a data source or have a trimmed
            // type other than loc or attach.
            if (!"system".equals(schema.getType()) && schema.getFormIndex() != -1
                    && (SchemaUtil.isDatasource(schema) || (!"loc".equals(schema.getType().trim())
                    && !"attach".equals(schema.getType().trim())))
                    && masterTableList.contains(schema.getBelongs())) {
                FilterRule filterRule = new FilterRule();
                filterRule.setTitle(schema.getTitle());
                filterRule.setField(schema.getId());
                filterRule.setTable(schema.getBelongs());
                filterRule.setType(schema.getType());
                filterRule.setSchema(schema);
                list.add(filterRule);

            }
        }
        // 添加与我相关
        FilterRule releatedToMeRule = addRelatedToMeRule(type);
        if (releatedToMeRule != null) {
            list.add(releatedToMeRule);
        }
        return  list;
    }

    private static FilterRule addRelatedToMeRule(String type) {
        // Iterates a copy of the cached filter fields and returns the rule for the first one whose
        // id is relatedTome, or null when none matches.
        List<FilterField> filterFields = new ArrayList<>(InfoDataCache.getInstance().filterFields);
        for (FilterField filterField : filterFields) {
            if ("relatedTome".equals(filterField.getId())) {
                return getReleatedToMeRule(filterField,type);
            }
        }
        return null;
    }

    /**
     * 过滤条件 与我相关
     */
    public static FilterRule getReleatedToMeRule(FilterField filterField, String type) {
        // The rule is marked with the system schema type and gets a synthetic radio schema whose
        // metadata is the JSON option list. For a type other than information or workflow, that
        // metadata is left unset.
        FilterRule filterRule = new FilterRule();
        filterRule.setTitle(filterField.getTitle());
        filterRule.setField(filterField.getId());
        filterRule.setTable(filterField.getTableId());
        filterRule.setType(filterField.getType());
        // 构造系统FilterRule
        filterRule.setSchemType("system");
        Schema schema = new Schema();
        schema.setType("radio");// 单选框
        // 数据业务
        if ("information".equals(type)) {
            schema.setMetadata(JSON.toJSONString(dfReleatedToMeOptions()));
            // 流程业务
        } else if ("workflow".equals(type)) {
            schema.setMetadata(JSON.toJSONString(wfReleatedToMeOptions()));
        }
        filterRule.setSchema(schema);
        return filterRule;
    }

    /**
     * 生成流程业务的与我相关选项
     */
    public static List<Map> wfReleatedToMeOptions() {
        List<Map> list = new ArrayList<>();
        // symbols and titles are parallel arrays read at the same index, so both must keep four
        // entries to match the loop bound.
        String[] symbols = {"monitor", "cc", "send", "recent"};
        String[] titles = {AppResourceUtils.getResourceString(StringResIds.relatedToMeMonitor),
                AppResourceUtils.getResourceString(StringResIds.relatedToMeCc),
                AppResourceUtils.getResourceString(StringResIds.relatedToMeSend),
                AppResourceUtils.getResourceString(StringResIds.relatedToMeRecent)};
        for (int i = 0; i < 4; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("symbol", symbols[i]);
            map.put("title", titles[i]);
            list.add(map);
        }
        return list;
    }

    /**
     * 生成数据业务的与我相关选项
     */
    public static List<Map> dfReleatedToMeOptions() {
        List<Map> list = new ArrayList<>();
        // Produces a single my_data option in the same symbol/title map shape as the workflow
        // list.
        String[] symbols = {"my_data"};
        String[] titles = {AppResourceUtils.getResourceString(StringResIds.relatedToMeMyData)};
        for (int i = 0; i < 1; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("symbol", symbols[i]);
            map.put("title", titles[i]);
            list.add(map);
        }
        return list;
    }

    /**
     * 将过滤结果转换为接口请求参数
     */
    public static void toListParams(List<FilterRule> filterRuleList, RequestParams params) {
        // Each rule keeps its list position i in its keys, so a skipped rule leaves a gap in the
        // numbering. For example, rules 0 and 2 can be sent with no 1.
        for (int i = 0; i < filterRuleList.size(); i++) {
            FilterRule filterRule = filterRuleList.get(i);
            String filterValue = filterRule.getValue();
            if (!TextUtils.isEmpty(filterValue)) {
                // A value starting with [ is read as a JSON array and sent as one indexed entry
                // per element. For example, ["a","b"] gives value[0]=a and value[1]=b. An array
                // that FieldFilterUtil judges empty is sent as one empty value instead.
                if (filterValue.startsWith("[")) {
                    try {
                        if(!FieldFilterUtil.isFieldEmpty(filterValue)){
                            JSONArray jsonArray = JSON.parseArray(filterValue);
                            int size = jsonArray.size();
                            for (int j = 0; j < size; j++) {
                                String s = jsonArray.getString(j);
                                params.add("params[condition][" + i + "][value][" + j + "]", s);
                            }
                        } else {
                            params.add("params[condition][" + i + "][value]", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // When the array cannot be parsed, the raw text goes through
                        // PrimaryKeyUtils.filterArr and is sent as a single value.
                        params.add("params[condition][" + i +
                                "][value]", PrimaryKeyUtils.filterArr(filterValue));
                    }
                } else {
                    params.add("params[condition][" + i + "][value]", filterValue);
                }
            } else if (filterRule.getValueX() != null
                    && (!TextUtils.isEmpty(filterRule.getValueX().getMax())
                    || !TextUtils.isEmpty(filterRule.getValueX().getMin()))) {
                // With no plain value, a range is sent if either bound is set, and both min and
                // max keys are added even when one of them is empty.
                params.add("params[condition][" + i + "][value][min]", filterRule.getValueX().getMin());
                params.add("params[condition][" + i + "][value][max]", filterRule.getValueX().getMax());
            } else if (isDatetimeScope(filterRule.getSymbol())) {
                // Date-scope symbols such as today or lastweek need no value, so they are sent
                // with an empty one.
                params.add("params[condition][" + i + "][value]", "");
            } else {
                //value全为空的情况下，过滤条件不传
                continue;
            }
            // These four keys are reached only by rules that produced a value above.
            params.add("params[condition][" + i + "][table]", filterRule.getTable());
            params.add("params[condition][" + i + "][field]", filterRule.getField());
            params.add("params[condition][" + i + "][symbol]", filterRule.getSymbol());
            params.add("params[condition][" + i + "][type]", filterRule.getType());
        }
    }

    /**
     * Builds {name, condition:{type:AND, value:[...]}} with one entry for each rule that has a
     * value, a range or a date-scope symbol. A null or empty list gives an empty string.
     */
    public static String toParamsString(List<FilterRule> filterRuleList, String name) {
        if (filterRuleList != null && filterRuleList.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", name);
                JSONObject condition = new JSONObject();
                jsonObject.put("condition", condition);
                condition.put("type", "AND");
                org.json.JSONArray conditionArr = new org.json.JSONArray();
                condition.put("value", conditionArr);
                for (FilterRule filterRule : filterRuleList) {
                    JSONObject json = new JSONObject();
                    if (!TextUtils.isEmpty(filterRule.getValue())) {
                        if ("multiple".equals(filterRule.getType())){
                            // For type multiple the stored value is parsed as a JSON array, so it
                            // nests as an array rather than as quoted text.
                            json.put("value", new org.json.JSONArray(filterRule.getValue()));
                        } else {
                            json.put("value", filterRule.getValue());
                        }
                    } else if (filterRule.getValueX() != null && (!TextUtils.isEmpty(filterRule.getValueX().getMax())||
                            !TextUtils.isEmpty(filterRule.getValueX().getMin()))) {
                        JSONObject object = new JSONObject();
                        json.put("value", object);
                        object.put("max", filterRule.getValueX().getMax());
                        object.put("min", filterRule.getValueX().getMin());
                    } else if (isDatetimeScope(filterRule.getSymbol())) {
                        json.put("value", "");
                    } else {
                        //value全为空的情况下，过滤条件不传
                        continue;
                    }
                    json.put("table", filterRule.getTable());
                    json.put("field", filterRule.getField());
                    json.put("type", filterRule.getType());
                    json.put("symbol", filterRule.getSymbol());
                    conditionArr.put(json);
                }
            } catch (Exception e) {
                // An exception ends the loop, and the object built up to that point is still
                // serialized and returned.
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        return "";
    }

    /**
     * Writes every rule in the static list under its index, whatever its value. HashMap.put
     * replaces any entry already held under the same key.
     */
    public static void addFilterParams(HashMap<String,String> params) {
        if (filterRuleList.size() > 0) {
            for (int i=0;i<filterRuleList.size();i++) {
                FilterRule filterRule = filterRuleList.get(i);
                params.put("params[condition][" + i + "][table]",filterRule.getTable());
                params.put("params[condition][" + i + "][field]", filterRule.getField());
                params.put("params[condition][" + i + "][symbol]", filterRule.getSymbol());
                params.put("params[condition][" + i + "][type]", filterRule.getType());
                params.put("params[condition][" + i + "][value]", filterRule.getValue());
            }
        }
    }
    public static void clearFilterList() {
        filterRuleList.clear();
    }

    public static void addFilterParams(RequestParams requestParams, List<FilterRule> passedRules) {

        // This local list hides the static field, which is why the static list is reached through
        // the class name. Static rules come first, so passed rules are numbered after them; with
        // two static rules, the first passed rule gets index 2.
        List<FilterRule> filterRuleList = new ArrayList<>();
        if (CustomFilterRuleUtil.filterRuleList != null) {
            filterRuleList.addAll(CustomFilterRuleUtil.filterRuleList);
        }
        if (passedRules != null) {
            filterRuleList.addAll(passedRules);
        }
        if (!filterRuleList.isEmpty()) {
            int size = filterRuleList.size();
            for (int i = 0; i < size; i++) {
                FilterRule filterRule = filterRuleList.get(i);
                boolean isAdd = true;
                // A range takes priority over a plain value. When only one bound is set it is sent
                // as a plain value, so min 5 with no max sends value=5.
                if (!TextUtils.isEmpty(filterRule.getValueX().getMin())
                        || !TextUtils.isEmpty(filterRule.getValueX().getMax())) {
                    String min = filterRule.getValueX().getMin();
                    String max = filterRule.getValueX().getMax();
                    if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
                        requestParams.add("params[condition][" + i + "][value][min]",min);
                        requestParams.add("params[condition][" + i + "][value][max]", max);
                    } else if (!TextUtils.isEmpty(min)&&TextUtils.isEmpty(max)) {
                        requestParams.add("params[condition][" + i + "][value]",min);
                    } else {
                        requestParams.add("params[condition][" + i + "][value]",max);
                    }
                } else if (!TextUtils.isEmpty(filterRule.getValue())) {
                    String filterValue = filterRule.getValue();
                    try {
                        // Whether the value is a list depends on the schema: data-source fields
                        // ask SchemaUtil, and other fields check for type multiple. A parsed list
                        // is added as a whole List, and an empty or null result drops the rule.
                        if (SchemaUtil.isDatasource(filterRule.getSchema()) ?
                                SchemaUtil.isDatasourceMultiple(filterRule.getSchema()) :
                                "multiple".equals(filterRule.getSchema().getType())) {
                            List<String> value = JSON.parseArray(filterValue, String.class);
                            if (value != null && !value.isEmpty()) {
                                requestParams.add(
                                        "params[condition][" + i + "][value]",
                                        value);
                            } else {
                                isAdd = false;
                            }
                        } else {
                            requestParams.add("params[condition][" + i + "][value]",filterValue);
                        }
                    } catch (Exception e) {
                        // On a parse error the raw string is sent as a single value.
                        requestParams.add("params[condition][" + i + "][value]",filterValue);
                    }
                } else {
                    isAdd = false;
                }
                // isAdd is false when a rule had nothing to send, so its index is left out of the
                // request.
                if (isAdd) {
                    requestParams.add("params[condition][" + i + "][table]", filterRule.getTable());
                    requestParams.add("params[condition][" + i + "][field]", filterRule.getField());
                    requestParams.add("params[condition][" + i + "][symbol]", filterRule.getSymbol());
                    requestParams.add("params[condition][" + i + "][type]", filterRule.getType());
                }
            }
        }
    }

    private static List<String> getDatetimeScopeData() {
        // Builds a fresh list of the date-scope symbols on each call; isDatetimeScope is its only
        // reader here.
        List<String> datetimeScopeList = new ArrayList<>();
        datetimeScopeList.add("today");
        datetimeScopeList.add("yesterday");
        datetimeScopeList.add("week");
        datetimeScopeList.add("lastweek");
        datetimeScopeList.add("month");
        datetimeScopeList.add("lastmonth");
        datetimeScopeList.add("quarter");
        datetimeScopeList.add("lastquarter");
        datetimeScopeList.add("hyear");
        datetimeScopeList.add("tyear");
        datetimeScopeList.add("lastyear");
        datetimeScopeList.add("year");
        return datetimeScopeList;
    }

    /**
     * Linear match against the date-scope list. A null symbol returns false, because equals on a
     * non-null item never matches null.
     */
    public static boolean isDatetimeScope(String symbol) {
        for (String item : getDatetimeScopeData()) {
            if (item.equals(symbol)) {
                return true;
            }
        }
        return false;
    };

    public static void initFilterList(String filterJson) {
        // A null parse result becomes an empty list, so later size() calls on the static list keep
        // working.
        List<FilterRule> parsed = JSON.parseArray(filterJson, FilterRule.class);
        filterRuleList = parsed != null ? parsed : new ArrayList<FilterRule>();
    }

    /**
     * Resets symbol, value and both range bounds on each rule in place, leaving title, field,
     * table and schema untouched. Each rule's valueX must be non-null.
     */
    public static void clearFilterRuleStatus(List<FilterRule> filterRules) {
        if (filterRules != null) {
            for (FilterRule item : filterRules) {
                item.setSymbol(null);
                item.setValue(null);
                item.getValueX().setMin(null);
                item.getValueX().setMax(null);
            }
        }
    }

    /**
     * Returns a new list holding clone() of each rule in the same order. The input list must not
     * be null.
     */
    public static List<FilterRule> copyFilterRuleList(List<FilterRule> filterRules) {
        List<FilterRule> list = new ArrayList<>();
        for (FilterRule item :
                filterRules) {
            FilterRule filterRule = item.clone();
            list.add(filterRule);
        }
        return list;
    }
}
