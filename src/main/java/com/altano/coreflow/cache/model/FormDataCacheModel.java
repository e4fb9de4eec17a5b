package com.altano.coreflow.cache.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cached data of a form being edited: for attachment fields fed from a datasource, the
 * attachments taken from the source record and the ones added locally, per table and field.
 */
public class FormDataCacheModel {

    private final Map<String, List<String>> attachSource = new HashMap<>();
    private final Map<String, List<String>> attachLocal = new HashMap<>();

    public void putAttach(String tableId, String fieldId, List<String> source, List<String> local) {
        attachSource.put(key(tableId, fieldId), source);
        attachLocal.put(key(tableId, fieldId), local);
    }

    /** The attachments from the source record, or null when none are cached. */
    public List<String> getAttachSource(String tableId, String fieldId) {
        return attachSource.get(key(tableId, fieldId));
    }

    /** The attachments added on this form, or null when none are cached. */
    public List<String> getAttachLocal(String tableId, String fieldId) {
        return attachLocal.get(key(tableId, fieldId));
    }

    private static String key(String tableId, String fieldId) {
        return tableId + "_" + fieldId;
    }
}
