/*
 * Fetches the single DataContentItem of one component through PortalComponentApi.getDataContent,
 * using the value cached under CacheKey_USER_ENT_ID and the component id. The result is stored in
 * data. The state becomes 2 when an item arrives, 6 when the response is null and 3 on failure,
 * and the listener is called after the state is set in each case.
 */
package com.galveza.qy_portal.componentdata;

import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.basecomponent.BaseComponentData;
import com.galveza.qy_portal.data.DataContentItem;
import com.galveza.qy_portal.net.service.PortalComponentApi;

/**
 * 数据内容组件数据
 */
@Deprecated
public class DataContentComponentData extends BaseComponentData {
    private DataContentItem data;

    public DataContentItem getData() {
        return data;
    }

    public void setData(DataContentItem data) {
        this.data = data;
    }


    public void loadData() {
        PortalComponentApi.getDataContent((String) Cache.get("CacheKey_USER_ENT_ID"), getComponentId(), new AyResponseCallback<DataContentItem>() {
            @Override
            public void onSuccess(DataContentItem dataContentItem) {
                super.onSuccess(dataContentItem);


                // A null item is handled as a success, not a failure. Data is cleared so an
                // earlier item doesn't linger, and onSuccess2 still fires.
                if (dataContentItem == null) {
                    setData(null);
                    setState(6);
                } else {
                    setData(dataContentItem);
                    setState(2);
                }
                if (onComponentDataLoadListener != null) {
                    onComponentDataLoadListener.onSuccess2(DataContentComponentData.this);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // A failure leaves any previously loaded item in data untouched.
                setState(3);
                if (onComponentDataLoadListener != null) {
                    onComponentDataLoadListener.onFail2(e);
                }
            }
        });
    }
}
