package com.altano.coreflow.workflow.core.utils;

import com.altano.coreflow.util.FieldUtil;
import com.galveza.flowbase.model.field.Field;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The master record a form belongs to, as sent with data-source and default-value requests.
 */
public class MasterTableInfoUtil {

    /** Headers of data-source requests: app type ("workflow"/"information"), record and app id. */
    public static HashMap<String, String> masterInfo(String type, String recordId, String appId) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("type", type);
        headers.put("recordId", recordId);
        headers.put("appId", appId);
        return headers;
    }

    /**
     * Params of default-value requests: the record id, the instance id and the current values of
     * the form's fields (field id → value; no fields give an empty map).
     */
    public static Map<String, Object> getDefaultValueInfo(String recordId, String instanceId, List<Field> fields) {
        Map<String, String> values = new HashMap<>();
        if (fields != null) {
            for (Field field : fields) {
                if (field.getSchema() != null && field.getValue() != null) {
                    values.put(field.getSchema().getId(), FieldUtil.getFieldValue(field));
                }
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("recordId", recordId);
        params.put("instanceId", instanceId);
        params.put("fields", values);
        return params;
    }
}
