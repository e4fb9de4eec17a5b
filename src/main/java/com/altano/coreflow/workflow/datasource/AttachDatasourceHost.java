package com.altano.coreflow.workflow.datasource;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.coreflow.cache.FormDataCache;
import com.altano.coreflow.cache.model.FormDataCacheModel;
import com.altano.coreflow.workflow.model.AttachDatasourceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of an attachment data-source page: the form's data cache (cacheKey, may be absent),
 * the list fragment and the rows it loaded, single or multiple choice and the request in flight.
 */
public class AttachDatasourceHost {

    public final String cacheKey;
    public AttachDatasourceFragment fragment;
    public final List<AttachDatasourceModel> models = new ArrayList<>();
    public boolean multiSelect;
    public AyResponseCallback requestCallback;

    public AttachDatasourceHost(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Keeps the picked attachments that are not rows of the source (e.g. uploaded by hand) as the
     * field's local attachments in the form's data cache.
     */
    public void setAttachLocal(String tableId, String fieldId, List<String> local) {
        FormDataCacheModel model = cacheKey == null ? null : FormDataCache.get().get(cacheKey);
        if (model == null) {
            return;
        }
        model.putAttach(tableId, fieldId, model.getAttachSource(tableId, fieldId), new ArrayList<>(local));
    }

    /** Loads the next page of rows into callback. */
    public void loadData(AyResponseCallback<Object[]> callback) {
        requestCallback = callback;
        if (fragment != null) {
            fragment.fetchPage(fragment.pageIndex + 1, callback);
        }
    }
}
