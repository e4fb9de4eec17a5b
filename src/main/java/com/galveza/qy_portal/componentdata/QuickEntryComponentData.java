/*
 * Loads this component's quick entries through PortalRequests.getQuickEntry, stores the reply and
 * then tells the ComponentData load listener. After a successful load both quickEntryData and its
 * entry list are non-null whatever the server sent; after a failure the previous value stays.
 */
package com.galveza.qy_portal.componentdata;

import android.text.TextUtils;

import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.data.QuickEntryData;
import com.galveza.qy_portal.request.PortalRequests;

/**
 * Quick entry component: its entries and layout, loaded by component id.
 */
public class QuickEntryComponentData extends ComponentData {

    private QuickEntryData quickEntryData;

    public QuickEntryData getQuickEntryData() {
        return quickEntryData;
    }

    public void setQuickEntryData(QuickEntryData quickEntryData) {
        this.quickEntryData = quickEntryData;
    }

    public void loadData() {
        // Uses the component's own ent id, or the one cached under CacheKey_USER_ENT_ID when that
        // is empty.
        String entId = TextUtils.isEmpty(getEntId()) ? (String) Cache.get("CacheKey_USER_ENT_ID") : getEntId();
        PortalRequests.getQuickEntry(entId, getComponentId(), new AyResponseCallback<QuickEntryData>() {
            @Override
            public void onSuccess(QuickEntryData data) {
                super.onSuccess(data);
                // An empty reply keeps the view's list empty instead of failing the bind.
                quickEntryData = data != null ? data : new QuickEntryData();
                // A reply whose list is missing gets an empty ArrayList, so readers of getData
                // need no null check after success.
                if (quickEntryData.getData() == null) {
                    quickEntryData.setData(new java.util.ArrayList<>());
                }
                setState(2);
                if (onComponentDataLoadListener != null) {
                    onComponentDataLoadListener.onSuccess2(QuickEntryComponentData.this);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // quickEntryData is left untouched here, so it is still null if no load has ever
                // succeeded.
                setState(3);
                if (onComponentDataLoadListener != null) {
                    onComponentDataLoadListener.onFail2(e);
                }
            }
        });
    }
}
