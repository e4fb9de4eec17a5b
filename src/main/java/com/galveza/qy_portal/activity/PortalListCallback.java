/*
 * Receives the portal list reply for PortalSwitchActivity and writes the outcome straight into
 * that activity's public fields. On success the shimmer stops and portalList is refilled in place;
 * on failure the list is emptied so the empty placeholder can show. Either way the recycler's
 * refresh is ended through onFinishRequest, with true as the first flag only on failure.
 */
package com.galveza.qy_portal.activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.PortalSwitchActivity;
import com.galveza.qy_portal.data.PortalData;

import java.util.List;

public class PortalListCallback extends AyResponseCallback<List<PortalData>> {

    public final PortalSwitchActivity portalActivity;

    public PortalListCallback(PortalSwitchActivity portalActivity) {
        this.portalActivity = portalActivity;
    }

    @Override
    public void onSuccess(List<PortalData> portalData) {
        super.onSuccess(portalData);
        portalActivity.shimmerLayout.stop();
        portalActivity.portalList.clear();
        portalActivity.portalList.addAll(portalData);
        portalActivity.views.recyclerView.onFinishRequest(false, false);
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        portalActivity.shimmerLayout.stop();
        portalActivity.portalList.clear();
        portalActivity.views.recyclerView.setLayoutManager(new LinearLayoutManager(portalActivity));
        portalActivity.views.recyclerView.onFinishRequest(true, false);

    }
}
