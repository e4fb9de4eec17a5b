/*
 * Holds the app list and app count of one app-start component and refreshes them from
 * PortalComponentApi.getAppStartData. loadData sends the value cached under CacheKey_USER_ENT_ID
 * and the component id. The callback copies the response into this instance, sets state 2 on
 * success or 3 on failure, and only then calls the registered onComponentDataLoadListener, so the
 * listener reads updated fields.
 */
package com.galveza.qy_portal.componentdata;

import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.basecomponent.BaseComponentData;
import com.galveza.qy_portal.data.AppStartItem;
import com.galveza.qy_portal.net.service.PortalComponentApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用启动器组件数据
 */
@Deprecated
public class AppStartComponentData extends BaseComponentData {

    // 应用数
    private int count = 0;

    /**
     * Starts as an empty list so loadData can clear and refill it in place. After setData,
     * loadData changes whichever list was passed in.
     */
    private List<AppStartItem> data=new ArrayList<>();

    public List<AppStartItem> getData() {
        return data;
    }

    public void setData(List<AppStartItem> data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public void loadData() {
        PortalComponentApi.getAppStartData( (String) Cache.get("CacheKey_USER_ENT_ID"), getComponentId(), new AyResponseCallback<AppStartComponentData>() {
            @Override
            public void onSuccess(AppStartComponentData appStartComponentData) {
                super.onSuccess(appStartComponentData);


                // Clearing before addAll makes each load replace the items, so repeated loads
                // never add duplicates.
                data.clear();
                data.addAll(appStartComponentData.getData());
                // Count comes from the response and is not derived from the list size.
                setCount(appStartComponentData.getCount());
                setState(2);
                if (onComponentDataLoadListener != null) {
                    onComponentDataLoadListener.onSuccess2(AppStartComponentData.this);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                setState(3);
                if (onComponentDataLoadListener != null) {
                    onComponentDataLoadListener.onFail2(e);
                }
            }
        });
    }
}
