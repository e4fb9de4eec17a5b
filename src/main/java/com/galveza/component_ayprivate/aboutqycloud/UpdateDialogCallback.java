/*
 * Reports success of the request started from the update dialog by showing a toast on the activity
 * of the VersionCheckCallback that created it.
 */
package com.galveza.component_ayprivate.aboutqycloud;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.component_ayprivate.StringResourceIds;

public class UpdateDialogCallback extends AyResponseCallback<String>{

    public final VersionCheckCallback owner;

    public UpdateDialogCallback(VersionCheckCallback checkCallback) {
        this.owner=checkCallback;
    }

    @Override
    public void onSuccess(String s) {
        // The activity is reached through the owning callback, so it is only ever the one that ran
        // the version check.
        AboutGalveZaVersionUpdateActivity activity = owner.activity;
        activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.updateDialogSuccess));
    }
}
