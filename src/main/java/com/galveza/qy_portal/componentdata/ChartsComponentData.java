/*
 * Loads the chart of one component. loadData parses getDataSource() as a JSON array of
 * ChartDataSource and uses only the first entry. If the array is null or empty, or that entry is
 * null, no request is made, the state stays unchanged and no listener is called. On success the
 * chosen data source is attached to the returned ChartsData, so later clicks can read its id, mode
 * and fields without parsing again.
 */
package com.galveza.qy_portal.componentdata;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.basecomponent.BaseComponentData;
import com.galveza.qy_portal.data.ChartDataSource;
import com.galveza.qy_portal.data.ChartsData;
import com.galveza.qy_portal.net.service.PortalComponentApi;

import java.util.List;

public class ChartsComponentData extends BaseComponentData {

    private ChartsData mChartsData;

    public ChartsData getChartsData() {
        return mChartsData;
    }

    public void setChartsData(ChartsData mChartsData) {
        this.mChartsData = mChartsData;
    }

    public void loadData() {
        
       // Entries after the first are parsed but never used.
       final List<ChartDataSource> chartDataSources = JSON.parseArray(getDataSource(), ChartDataSource.class);
        if (chartDataSources!=null&&!chartDataSources.isEmpty()){
        final ChartDataSource chartDataSource = chartDataSources.get(0);
        if (chartDataSource!=null){

        // The component's own entId wins, and the value cached under CacheKey_USER_ENT_ID is used
        // only when entId is null or empty.
        PortalComponentApi.getChartsData(TextUtils.isEmpty(getEntId())?(String) Cache.get("CacheKey_USER_ENT_ID"):getEntId(),chartDataSource.getFromField(),chartDataSource.getId(),chartDataSource.getMode(),new AyResponseCallback<ChartsData>() {
                @Override
                public void onSuccess(ChartsData chartsData) {
                    super.onSuccess(chartsData);
                    // A null response still counts as success: the state becomes 2, mChartsData
                    // becomes null and the listener is still notified.
                    setState(2);
                    mChartsData=chartsData;
                    if (mChartsData != null) {
                        // The data source is declared final outside the callback so it can be
                        // attached here once the response arrives.
                        mChartsData.setChartDataSource(chartDataSource);
                    }
                    if (onComponentDataLoadListener != null) {
                        onComponentDataLoadListener.onSuccess2(ChartsComponentData.this);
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

    }
}
