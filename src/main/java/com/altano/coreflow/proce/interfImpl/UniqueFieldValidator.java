/*
 * Prepares and sends a uniqueness check for form fields. It groups the fields by schema belongs,
 * takes one group, adds each unique, non-system, displayable field's value as a "data[schemaId]"
 * parameter, and sends a validate request that RepeatDataErrorMapper turns into true or an
 * exception. When there is nothing to check it returns Observable.just(true), so the returned
 * value is a stream that callers flatten.
 */
package com.altano.coreflow.proce.interfImpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.SchemaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据去重等预验证处理
 */
public class UniqueFieldValidator implements io.reactivex.functions.Function {
    /**
     * Raw list expected to hold Field instances. It is cast to List<Field> when iterated.
     */
    public final List fields;
    public final String spaceId;
    /**
     * An empty or null recordId is sent as "-1" in the request path.
     */
    public final String recordId;

    public UniqueFieldValidator(List fields, String spaceId, String recordId){
        this.fields = fields;
        this.spaceId = spaceId;
        this.recordId = recordId;
    }

    @Override
    public Object apply(Object o) {
        Boolean verifyResult = (Boolean) o;
        Map<String, List<Field>> fieldMap = new HashMap<>();
        // Keeps the first non-empty belongs value. For example, fields with belongs "", "t1", "t2"
        // select "t1". Because it is always assigned from some field, it is a key of fieldMap.
        String belongs = "";
        if (!CollectionUtil.isEmpty(fields)) {
            for (Field f : (List<Field>)fields) {
                String fieldBelongs = f.getSchema().getBelongs();
                if (TextUtils.isEmpty(belongs)) {
                    belongs = fieldBelongs;
                }
                List<Field> list = fieldMap.get(fieldBelongs);
                if (list == null) {
                    list = new ArrayList<>();
                    fieldMap.put(fieldBelongs, list);
                }
                list.add(f);
            }
        }
        // fieldMap is empty only when there are no fields, and that case returns true without a
        // request.
        if (!CollectionUtil.isEmpty(fieldMap)) {
            // Only fields in the selected belongs group are checked. Fields in other groups are
            // ignored.
            List<Field> datas = fieldMap.get(belongs);
            RequestParams params = new RequestParams();
            // The "command" entry makes params start at size 1, which the emptiness check below
            // relies on.
            params.add("command", "validate");
            for (Field field : datas) {
                Schema schema = field.getSchema();
                if ("system".equals(schema.getType())){
                    continue;
                }
                // Only schemas whose unique flag is the string "1" are checked.
                if (!"1".equals(schema.getUnique())) {
                    continue;
                }
                // Fields that MetaDataDecodeUtil reports as not displayable (0) for their table
                // are skipped.
                if (MetaDataDecodeUtil.isDisplayable(SchemaUtil.getMetaDataModel(field.getSchema()), field.table_id) == 0) continue;
                String value = FieldUtil.getFieldValue(field);
                String key = "data[" + schema.getId() + "]";
                // Array-shaped values are sent as a list of filtered strings, and an empty array
                // is sent as "". If parsing throws, the value falls back to
                // PrimaryKeyUtils.filterArr.
                if (value.startsWith("[")) {
                    try {
                        if (FieldFilterUtil.isFieldEmpty(value)) {
                            params.add(key, "");
                            continue;
                        }
                        List<String> values = new ArrayList<>();
                        JSONArray array = JSON.parseArray(value);
                        for (int i = 0, l = array.size(); i < l; i++) {
                            String str = FieldUtil.filterDatasource(array.getString(i));
                            values.add(str);
                        }
                        params.add(key, values);
                        continue;
                    } catch (Exception e) {
                    }
                    // Reached only when the array parsing above threw.
                    params.add(key, PrimaryKeyUtils.filterArr(value));
                    continue;
                }
                params.add(key, FieldUtil.filterDatasource(value));
            }
            // Size 1 means only "command" was added, so no field needed validation.
            if (params.size() == 1) {//没有需要验证的字段
                return io.reactivex.Observable.just(true);
            }
            // For spaceId "s1", belongs "t1" and no recordId, the URL ends in
            // "space-s1/api/datacenter/data/t1/-1".
            String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + spaceId + "/" + "api/datacenter/data" + "/" + belongs + "/" + (TextUtils.isEmpty(recordId) ? "-1" : recordId);
            // The request runs through Rx.reqInBack, and its reply is mapped by
            // RepeatDataErrorMapper to true or to an ApiException.
            return Rx.reqInBack(RxHttpManager.get(url, params))
                    .map(new RepeatDataErrorMapper(this));
        }
        return io.reactivex.Observable.just(true);
    }
}
