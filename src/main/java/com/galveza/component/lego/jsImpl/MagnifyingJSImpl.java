/*
 * Drives the magnifier selector from JS. jsToNative reads the field lists and ids from the request
 * and returns without a reply if the entity, table or field id is empty. It parses the full field
 * list into Field objects, stores them in DatasourceCache and indexes their schemas by id, then
 * starts the magnifier route for a result. On OK it reshapes the returned values: the selected
 * field becomes name/value and every other field goes into a "magnifier" array. Values stay arrays
 * for multi-value fields and are reduced to their first entry otherwise.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.cache.DatasourceCache;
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

import org.json.JSONException;

@Deprecated
public class MagnifyingJSImpl extends JsTemplateAbsImpl {

    /**
     * Set on each request in jsToNative; the result callback reads fieldId again to pick out the
     * selected field.
     */
    private String tableId, fieldId, title, entId;
    /**
     * Passed to the magnifier route as the "dataSourceMap" extra.
     */
    private HashMap<String, String> dataSourceMap = new HashMap<>();

    /**
     * Each array entry needs a "schema" string and a "value". A parse failure stops the loop and
     * returns the fields parsed so far, so the list may be partial or empty but is never null.
     */
    private ArrayList<Field> parseFieldList(String allField) {
        ArrayList<Field> fields = new ArrayList<>();
        try {
            //解析需要数据源的字段
            JSONArray sourceFields = JSON.parseArray(allField);
            int length = sourceFields.size();
            for (int i = 0; i < length; i++) {
                JSONObject souceField = sourceFields.getJSONObject(i);
                Schema schema = SchemaUtil.parseSchema(souceField.getString("schema"));
                Field field = new Field();
                field.setSchema(schema);
                field.setValue(new Value());
                field.getValue().setValue(souceField.getString("value"));
                fields.add(field);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fields;
    }

    /**
     * Copies the strings in order into an org.json array, the type the reply payload is built
     * from.
     */
    private org.json.JSONArray parseList(List<String> list) {
        org.json.JSONArray jsonArray = new org.json.JSONArray();
        for (String path : list) {
            jsonArray.put(path);
        }
        return jsonArray;
    }

    @Override
    public void jsToNative() {
        // These three lists are parsed with fastjson and passed unchanged as route extras; fields
        // also drives the loop that builds the reply.
        ArrayList<String> fields = (ArrayList<String>) JSON.parseArray(data.optString("fields"), String.class);
        ArrayList<String> fieldNames = (ArrayList<String>) JSON.parseArray(data.optString("fieldNames"), String.class);
        ArrayList<String> fieldTypes = (ArrayList<String>) JSON.parseArray(data.optString("fieldTypes"), String.class);
        entId = data.optString("entId");
        title = data.optString("title");
        tableId = data.optString("tableId");
        fieldId = data.optString("fieldId");
        if (TextUtils.isEmpty(entId) || TextUtils.isEmpty(tableId) || TextUtils.isEmpty(fieldId)) {
            return;
        }
        ArrayList<Field> fieldList = parseFieldList(data.optString("allField"));
        // The schema map built next is used only inside the result callback.
        DatasourceCache.get().setFieldList(fieldList);

        Map<String, Schema> fieldSchemaMap = new HashMap<>();
        // If two fields share a schema id, the later one wins.
        for (Field field : fieldList){
            fieldSchemaMap.put(field.getSchema().getId(),field.getSchema());
        }
        //跳转到放大镜Activity
        Postcard postcard = ARouter.getInstance()
                .build("/coreflow/datasource/magnifier")
                .withString("entId", entId)
                .withString("title", title)
                .withString("tableId", tableId)
                .withString("fieldId", fieldId)
                .withStringArrayList("fields", fields)
                .withStringArrayList("fieldNames", fieldNames)
                .withStringArrayList("fieldTypes", fieldTypes)
                .withSerializable("dataSourceMap", dataSourceMap);
        // The context must be a FragmentActivity, and the result arrives through RxResult.
        RxResult.in((FragmentActivity) context)
                .start(postcard, new RxResultCallback() {
                    @Override
                    public void onResult(RxResultInfo resultInfo) {
                        if (resultInfo.getResultCode() == Activity.RESULT_OK) {
                            try {
                                Intent data = resultInfo.getData();
                                // The "fields" extra is a JSON object that maps each field id to a
                                // JSON list of values. A result without it, or a result that is
                                // not OK, produces no reply.
                                if (data.hasExtra("fields")) {
                                    String fieldsData = data.getStringExtra("fields");
                                    JSONObject jsonObject = JSON.parseObject(fieldsData);
                                    ArrayList<String> keys = new ArrayList<>(jsonObject.keySet());
                                    org.json.JSONObject jsonOutObject = new org.json.JSONObject();
                                    org.json.JSONArray jsonArray = new org.json.JSONArray();
                                    String currentField = MagnifyingJSImpl.this.fieldId;
                                    int size = fields.size();
                                    for (int i = 0; i < size; i++) {//关联的字段值
                                        String field = fields.get(i);
                                        boolean isMultiple = SchemaUtil.isDatasourceMultiple(fieldSchemaMap.get(field));
                                        List<String> values = JsonUtil.jsonToList(jsonObject.getString(field));
                                        // Example: with fields [a, b], fieldId b, a multi-value
                                        // and b single-value, a returned {"a":["1","2"],"b":["3"]}
                                        // gives
                                        // {"name":"b","value":"3","magnifier":[{"field":"a","value":["1","2"]}]}.
                                        if (currentField.equals(field)) {//当前选中的
                                            jsonOutObject.put("name", field);
                                            if (isMultiple) {
                                                jsonOutObject.put("value", parseList(values));
                                            } else {
                                                // An empty value list becomes "" rather than leaving
                                                // the key out.
                                                jsonOutObject.put("value", values.size() > 0 ? values.get(0) : "");
                                            }
                                        } else {
                                            org.json.JSONObject item = new org.json.JSONObject();
                                            item.put("field", field);
                                            if (isMultiple) {
                                                item.put("value", parseList(values));
                                            } else {
                                                item.put("value", values.size() > 0 ? values.get(0) : "");
                                            }
                                            jsonArray.put(item);
                                        }
                                    }
                                    jsonOutObject.put("magnifier", jsonArray);
                                    // This handler replies through callBack.onCallback directly
                                    // rather than callBack2JS.
                                    callBack.onCallback(jsonOutObject);
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                });
    }

    @Override
    public String getJSName() {
        return "showMagnifyingSelector";
    }
}
