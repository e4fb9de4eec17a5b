/*
 * Builds and posts the super-edit request when the incoming flag is true; otherwise it emits
 * false. It gathers the fields of every flow node and keeps one field per table-and-field-id pair.
 * It derives the table id and encodes each non-system field as a data[...] form parameter, then
 * posts the request and checks the reply code with CodeCheckMapper.
 */
package com.altano.coreflow.workflow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.coreflow.proce.interfImpl.CodeCheckMapper;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class SuperEditRequestMapper implements Function {
    public final FlowSuperEditActivity activity;

    public SuperEditRequestMapper(FlowSuperEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        if ((boolean) o) {
            String entId = activity.entId;
            String workflowId = activity.workflowId;
            String instanceId = activity.instanceId;
            String nodeKey = activity.realHandler;

            List<FlowNode> nodes = activity.flowNodes;
            ArrayList<Field> dataFields = new ArrayList<>();
            for (Node node : nodes) {
                List<Field> fields = node.fields;
                // Nodes with a null field list add nothing.
                if (fields != null) {
                    dataFields.addAll(fields);
                }
            }

            //过滤字段控制逻辑
            HashMap<String, Field> formulaFields = new HashMap<>();
            // Fields that share the key belongs_id are collapsed to one. A later field replaces
            // the kept one when the kept value is empty or the later value is non-empty. The
            // result is the last non-empty value, or the last field if all values are empty. For
            // example, values "", "a", "" for one key keep "a".
            for (Field field : dataFields) {
                Schema schema = field.getSchema();
                String fieldKey = schema.getBelongs() + "_" + schema.getId();
                Field mapField = formulaFields.get(fieldKey);
                if (mapField != null) {
                    if (FieldFilterUtil.isFieldEmpty(FieldUtil.getFieldValue(mapField))) {
                        //如果Map中包含字段名，并且字段值为空
                        formulaFields.put(fieldKey, field);
                    } else {
                        if (!FieldFilterUtil.isFieldEmpty(FieldUtil.getFieldValue(field))) {
                            //Map包含字段名，并且Map值不为空，并且当前字段值不为空
                            formulaFields.put(fieldKey, field);
                        }
                    }
                } else {
                    formulaFields.put(fieldKey, field);
                }
            }

            // The list is refilled from the HashMap's values, so its order follows the map, not
            // the order of the nodes.
            dataFields.clear();
            dataFields.addAll(formulaFields.values());

            String tableId;
            // With no fields, tableId is empty. Otherwise it is the belongs of whichever field the
            // map yields first, so every posted field is taken to share that table.
            if (dataFields.isEmpty()) {
                tableId = "";
            } else {
                Schema schema = dataFields.get(0).getSchema();
                tableId = schema.getBelongs();
            }

            RequestParams params = new RequestParams();
            params.add("appId", workflowId);
            params.add("instanceId", instanceId);
            params.add("nodeKey", nodeKey);
            params.add("tableId", tableId);

            for (Field field : dataFields) {
                Schema schema = field.getSchema();
                String schemaType = schema.getType();

                // Fields of type system are never posted.
                if ("system".equals(schemaType)) {
                    continue;
                }

                String value = FieldUtil.getFieldValue(field);
                // Parameter keys use the same belongs_id pair as the collapsing key above, wrapped
                // as data[...].
                String key = "data[" + schema.getBelongs() + "_" + schema.getId() + "]";

                // A value that starts with [ is read as a JSON array. Each element goes through
                // filterDatasource and the list is sent; an empty array value is sent as an empty
                // string.
                if (value.startsWith("[")) {
                    //避免错误的数据格式
                    try {
                        if (!FieldFilterUtil.isFieldEmpty(value)) {
                            ArrayList<String> actionValues = new ArrayList<>();
                            JSONArray fieldValues = JSON.parseArray(value);
                            for (int i = 0; i < fieldValues.size(); i++) {
                                String singleValue = fieldValues.getString(i);
                                actionValues.add(FieldUtil.filterDatasource(singleValue));
                            }
                            params.add(key, actionValues);
                        } else {
                            params.add(key, "");
                        }
                    } catch (Exception e) {
                        // If that text is not a valid JSON array, the raw value goes through
                        // PrimaryKeyUtils.filterArr instead.
                        params.add(key, PrimaryKeyUtils.filterArr(value));
                    }
                } else {
                    // Scalar values are also passed through filterDatasource before being sent.
                    params.add(key, FieldUtil.filterDatasource(value));
                }
            }

            String baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();

            // The post targets the super-edit endpoint under the enterprise's space on the
            // Retrofit base URL. It runs in the background, and CodeCheckMapper checks the reply.
            return Rx.reqInBack(RxHttpManager.post(baseUrl + "space-" + entId + "/api2/superadmin/superedit", params)).map(new CodeCheckMapper());
        } else {
            // A false input skips the request and emits false, so the caller can stop the flow.
            return Observable.just(false);
        }
    }
}
