/*
 * Handles the reply to a portal switch for PortalSwitchActivity, keeping the portal that was
 * tapped. Success hides the progress, puts that portal's id under "portalId" in the activity's own
 * Intent, returns it as an OK result and closes the screen. Failure hides the progress and ends
 * the recycler's request state, leaving the user on the list.
 */
package com.galveza.qy_portal.activity;

import android.app.Activity;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.PortalSwitchActivity;
import com.galveza.qy_portal.data.PortalData;

public class PortalSwitchCallback extends AyResponseCallback<String> {

    public final PortalSwitchActivity activity;
    public final PortalData portal;

    public PortalSwitchCallback(PortalSwitchActivity activity, PortalData portalData) {
        this.activity = activity;
        this.portal = portalData;
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        activity.hideProgress();
        activity.setResult(Activity.RESULT_OK,
                activity.getIntent().putExtra("portalId", portal.get_id()));
        activity.finish();
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.hideProgress();
        activity.views.recyclerView.onFinishRequest(true, false);
    }
}
