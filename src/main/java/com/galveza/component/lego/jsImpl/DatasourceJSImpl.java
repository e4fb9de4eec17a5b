/*
 * Serves the JS showDataSourceSelector call. It checks the field schema and the app identifiers,
 * then opens either the attachment datasource page through ARouter or DataSourceActivity, and
 * turns the chosen result into a JSON reply for JS. jsToNative builds the launch intent from the
 * current field value, the control fields and the full field list; the full list also goes into
 * the shared DatasourceCache before launch. The result comes back in one of two shapes: a "fields"
 * map, answered with the target value plus a magnifier array, or a "selected_data" option list,
 * answered with names and raw values. Each launch casts the context to FragmentActivity for
 * RxResult.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.cache.Cache;
import com.altano.coreflow.cache.DatasourceCache;
import com.altano.coreflow.util.FieldMagnifierUtil;
import com.altano.coreflow.util.FieldOptionUtil;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.workflow.DataSourceActivity;
import com.altano.coreflow.workflow.core.utils.MasterTableInfoUtil;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.altano.coreflow.workflow.model.RelationSearchField;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.Value;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.SchemaUtil;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@Deprecated
public class DatasourceJSImpl extends JsTemplateAbsImpl {

    /**
     * Replies to JS with the strings chosen on the attachment page, in the order returned. A
     * result other than RESULT_OK sends no reply.
     */
    private void handleChooseResult(RxResultInfo info) {
        if (info.getResultCode() == Activity.RESULT_OK) {
            Intent intent = info.getData();
            List<String> strings = intent.getStringArrayListExtra("chooseList");
            JSONArray jsonArray = new JSONArray();
            for (String item : strings) {
                jsonArray.put(item);
            }
            callBack.onCallback(jsonArray);
        }
    }

    /**
     * Opens the attachment datasource page with the schema and the current value; its result is
     * handled by handleChooseResult.
     */
    private void chooseDataSource(String entId, String appId, String recordId, Schema schema, String originValue) {
        // An empty recordId is sent as "-1", so the route always receives a value.
        if (TextUtils.isEmpty(recordId)) {
            recordId = "-1";
        }
        Postcard postcard = ARouter.getInstance().build("/coreflow/attach/datasource")
                .withString("entId", entId)
                .withString("appId", appId)
                .withParcelable("schema", schema)
                .withString("value", originValue)
                .withString("recordId", recordId);
        RxResult.in((FragmentActivity) context).start(postcard, this::handleChooseResult);
    }

    private String getShowValue(String value) {
        return FieldUtil.removeDatasource(value);
    }

    /**
     * Turns a JSON array of objects with "schema" and "value" into Fields, parsing each schema
     * string with SchemaUtil. Any exception, such as malformed JSON, is printed, and the list then
     * holds only the elements added before it. The result may be empty but is never null.
     */
    private ArrayList<Field> parseFieldList(String jsonStr) {
        ArrayList<Field> fieldArrayList = new ArrayList<>();
        try {
            com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(jsonStr);
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Schema schema = SchemaUtil.parseSchema(jsonObject.getString("schema"));
                Field field = new Field();
                field.setSchema(schema);
                field.setValue(new Value());
                field.getValue().setValue(jsonObject.getString("value"));
                fieldArrayList.add(field);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fieldArrayList;
    }

    /**
     * Copies the strings into an org.json array in list order; used for multi-value replies.
     */
    private JSONArray parseList(List<String> vs) {
        JSONArray jsonArray = new JSONArray();
        for (String item : vs) {
            jsonArray.put(item);
        }
        return jsonArray;
    }

    @Override
    public void jsToNative() {
        String fieldSchemaStr = data.optString("fieldSchema");
        Schema fieldSchema = SchemaUtil.parseSchema(fieldSchemaStr);
        String fieldValue = data.optString("fieldValue");
        String controlFields = data.optString("controlFields");
        String allField = data.optString("allField");

        String appType = data.optString("appType");
        String appId = data.optString("appId");
        String recordId = data.optString("recordId");
        String entId = data.optString("spaceId");
        String title = data.optString("name");
        // If the schema parses to null or allField is empty, nothing is launched and JS gets no
        // reply.
        if (fieldSchema == null || TextUtils.isEmpty(allField)) {
            return;
        }
        // appType, appId and recordId must be all empty or all set. For example, appType
        // "workflow" with appId "a1" and recordId "" is a mix, so the call returns without a
        // reply.
        boolean schemaValid = (TextUtils.isEmpty(appType) && TextUtils.isEmpty(appId) && TextUtils.isEmpty(recordId)) ||
                (!TextUtils.isEmpty(appType) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(recordId));
        if (!schemaValid) {
            return;
        }
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        // Computed before the attach branch because the result callback below reads it to choose
        // between the single-value and multi-value reply.
        boolean isMult = SchemaUtil.isDatasourceMultiple(fieldSchema);
        // Attachment fields skip DataSourceActivity and reply through handleChooseResult instead
        // of the callback below.
        if ("attach".equals(fieldSchema.getType())) {
            this.chooseDataSource(entId, appId, recordId, fieldSchema, fieldValue);
            return;
        }
        // The current field value is decoded into options, which DataSourceActivity receives as
        // its preselected list.
        ArrayList<FlowCustomClass.Option> optionList = new ArrayList<>(FieldOptionUtil.getOptionByDatasourceFieldValue(fieldSchema, fieldValue));
        ArrayList<Field> controlFieldList = parseFieldList(controlFields);
        ArrayList<Field> allFieldList = parseFieldList(allField);

        Intent intent = new Intent(context, DataSourceActivity.class);
        intent.putExtra("entId", entId);
        intent.putExtra("title", title);
        intent.putExtra("schema", fieldSchema);
        intent.putExtra("isMult", isMult);
        intent.putExtra("canEdit", MetaDataDecodeUtil.isDatasourceCanEdit(SchemaUtil.getMetaDataModel(fieldSchema)));
        intent.putParcelableArrayListExtra("selectedList", optionList);
        intent.putParcelableArrayListExtra("controlFields", controlFieldList);

        // The full field list is stored in DatasourceCache before launch; only the control fields
        // travel in the intent.
        DatasourceCache.get().setFieldList(allFieldList);
        // This runs on the same list before the loop below reads each field's showMagnifier flag.
        FieldMagnifierUtil.magnifierControlFiter(allFieldList);
        boolean showMagnifier = false;
        // Finds the entry whose schema matches the target by both belongs and id. The first match
        // decides, and with no match the magnifier stays off.
        for (Field field : allFieldList) {
            Schema tempSchema = field.getSchema();
            if (fieldSchema.getBelongs().equals(tempSchema.getBelongs()) && fieldSchema.getId().equals(tempSchema.getId())) {
                showMagnifier = field.showMagnifier;
                break;
            }
        }

        // The magnifier extras are added only when the schema's relation search fields decode to a
        // non-empty list.
        if (showMagnifier) {
            List<RelationSearchField> list = JsonUtil.jsonToList(fieldSchema.getRelationSearchFields(), RelationSearchField.class);
            if (!list.isEmpty()) {
                intent.putExtra("showMagnifier",true);
                intent.putParcelableArrayListExtra("magnifierField",new ArrayList<>(list));
            }
        }
        // A non-empty appType passed the check above, so appId and recordId are also set when
        // building the master table info.
        if (!TextUtils.isEmpty(appType)) {
            intent.putExtra("datasourceMap", MasterTableInfoUtil.masterInfo(appType, recordId, appId));
        }

        //magnifier
        Map<String, Schema> map = new HashMap<>();
        // Indexes the full field list by schema id so that result keys can be matched to their
        // schemas; a repeated id keeps the last schema.
        for (Field field : allFieldList) {
            Schema fs = field.getSchema();
            map.put(fs.getId(), fs);
        }

        RxResult.in((FragmentActivity) context).start(intent, new RxResultCallback() {
            @Override
            public void onResult(RxResultInfo info) {
                // Any result code other than RESULT_OK ends without a reply to JS.
                if (Activity.RESULT_OK == info.getResultCode()) {
                    Intent data = info.getData();
                    try {

                        // A "fields" extra maps each field id to a JSON list of values. For
                        // example, with target "f1" single-value and "f2" multi-value,
                        // {"f1":["a"],"f2":["b","c"]} gives
                        // {"name":"f1","value":"a","magnifier":[{"field":"f2","value":["b","c"]}]}.
                        if (data.hasExtra("fields")) {
                            String str = data.getStringExtra("fields");
                            JSONObject dataObj = JSON.parseObject(str);
                            List<String> keys = new ArrayList<>(dataObj.keySet());

                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            JSONArray mgArray = new JSONArray();
                            String schemaId = fieldSchema.getId();
                            int size = keys.size();
                            for (int i = 0; i < size; i++) {
                                final String key = keys.get(i);
                                // Keys with no matching schema in the field list are left out of
                                // the reply.
                                if (map.containsKey(key)) {
                                    Schema temp = map.get(key);
                                    if (temp != null) {
                                        boolean tempMult = SchemaUtil.isDatasourceMultiple(temp); // 是否多选
                                        List<String> vs = JsonUtil.jsonToList(dataObj.getString(key)); // 解析外层的key key的value
                                        if (schemaId.equals(key)) {
                                            jsonObject.put("name", key);
                                            if (tempMult) {
                                                jsonObject.put("value", parseList(vs));
                                            } else {
                                                // A single-value field takes the first list item, or
                                                // an empty string when the list is empty.
                                                jsonObject.put("value", vs.size() > 0 ? vs.get(0) : "");
                                            }
                                        } else {
                                            org.json.JSONObject fieldEntry = new org.json.JSONObject();
                                            fieldEntry.put("field", key);
                                            if (tempMult) {
                                                fieldEntry.put("value", parseList(vs));
                                            } else {
                                                fieldEntry.put("value", vs.size() > 0 ? vs.get(0) : "");
                                            }
                                            mgArray.put(fieldEntry);
                                        }
                                    }
                                }
                            }
                            jsonObject.put("magnifier", mgArray);
                            callBack.onCallback(jsonObject);
                        } else {

                            // Otherwise the activity returned the chosen options as selected_data,
                            // and isMult decides the reply shape.
                            ArrayList<FlowCustomClass.Option> optionList = data.getParcelableArrayListExtra("selected_data");
                            org.json.JSONObject jsonObject = new org.json.JSONObject();

                            if (!isMult) {
                                // 单值
                                if (optionList != null && optionList.size() != 0) {
                                    String v = optionList.get(0).value;
                                    // name is the option value passed through getShowValue, while
                                    // value keeps the raw option value.
                                    jsonObject.put("name", getShowValue(v));
                                    jsonObject.put("value", v);
                                } else {
                                    jsonObject.put("name", "");
                                    jsonObject.put("value", "");
                                }
                            } else {
                                List<String> l = new ArrayList<>();
                                if (optionList.isEmpty()) {
                                    jsonObject.put("name", "");
                                    jsonObject.put("value", parseList(l));
                                } else {
                                    // 多值
                                    StringBuilder name = new StringBuilder();
                                    for (FlowCustomClass.Option option : optionList) {
                                        l.add(option.value);
                                        name.append(getShowValue(option.value)).append(",");
                                    }
                                    // Drops the trailing comma; options whose shown forms are s1
                                    // and s2 give the name "s1,s2".
                                    jsonObject.put("name", name.substring(0, name.length() - 1));
                                    jsonObject.put("value", parseList(l));
                                }
                            }
                            callBack.onCallback(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public String getJSName() {
        return "showDataSourceSelector";
    }
}
