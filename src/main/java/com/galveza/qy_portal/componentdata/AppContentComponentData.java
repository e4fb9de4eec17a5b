/*
 * Fetches an inline app's configuration for this component and keeps it, together with the tab
 * index the view selects. loadData asks PortalRequests by component id, and the reply arrives as
 * another AppContentComponentData; only its AppContentData is copied into this instance before the
 * ComponentData load listener hears of success. On reload, the base class reload runs first, then
 * the registered child listener, if any, takes over; loadData is not called again here.
 */
package com.galveza.qy_portal.componentdata;

import android.text.TextUtils;

import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.data.AppContentData;
import com.galveza.qy_portal.request.PortalRequests;

/**
 * Inline app component: the app's configuration (loaded from the server) and the tab the user
 * has selected. Reloading (portal resume) refreshes only the shown tab's records, through the
 * listener the view registers.
 */
public class AppContentComponentData extends ComponentData {

    private AppContentData appContentData;
    /**
     * Index into the paired appTab and app_tabNames lists; 0 is the first tab until
     * setSelectTabPosition stores another.
     */
    private int selectTabPosition = 0;
    private OnReloadChildDataListener onReloadChildDataListener;

    public interface OnReloadChildDataListener {
        void onReloadChildData();
    }

    public AppContentData getAppContentData() {
        return appContentData;
    }

    public void setAppContentData(AppContentData appContentData) {
        this.appContentData = appContentData;
    }

    public int getSelectTabPosition() {
        return selectTabPosition;
    }

    public void setSelectTabPosition(int selectTabPosition) {
        this.selectTabPosition = selectTabPosition;
    }

    public void setOnReloadChildDataListener(OnReloadChildDataListener onReloadChildDataListener) {
        this.onReloadChildDataListener = onReloadChildDataListener;
    }

    public void loadData() {
        // A component without its own ent id falls back to the value cached under
        // CacheKey_USER_ENT_ID, cast to String.
        String entId = TextUtils.isEmpty(getEntId()) ? (String) Cache.get("CacheKey_USER_ENT_ID") : getEntId();
        PortalRequests.getAppContentComponent(entId, getComponentId(), new AyResponseCallback<AppContentComponentData>() {
            @Override
            public void onSuccess(AppContentComponentData data) {
                super.onSuccess(data);
                // The reply is a separate instance, so its configuration is copied here and the
                // listener receives this object, not the reply.
                appContentData = data.getAppContentData();
                setState(2);
                if (onComponentDataLoadListener != null) {
                    onComponentDataLoadListener.onSuccess2(AppContentComponentData.this);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // On failure appContentData keeps whatever an earlier load left, which is null on
                // a first attempt.
                setState(3);
                if (onComponentDataLoadListener != null) {
                    onComponentDataLoadListener.onFail2(e);
                }
            }
        });
    }

    @Override
    public void onReLoadData() {
        super.onReLoadData();
        // Null until the view registers a listener; without one a reload does only what the base
        // class does.
        if (onReloadChildDataListener != null) {
            onReloadChildDataListener.onReloadChildData();
        }
    }
}
