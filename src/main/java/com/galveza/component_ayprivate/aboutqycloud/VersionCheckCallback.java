/*
 * Handles the result of a version check for AboutGalveZaVersionUpdateActivity. The reply array
 * carries an update-available flag at index 0 and, when that flag is true, a VersionInfo at index
 * 1. A true flag opens an UpdateDialog, which gets an UpdateDialogCallback pointing back to this
 * object. A false flag or a failed request shows the same "no update" toast.
 */
package com.galveza.component_ayprivate.aboutqycloud;

import com.altano.appresource.entity.VersionInfo;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.UpdateDialog;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.galveza.component_ayprivate.StringResourceIds;

public class VersionCheckCallback extends AyResponseCallback<Object[]> {
    public final AboutGalveZaVersionUpdateActivity activity;

    /**
     * The ProgressDialogCallBack goes to the base class, which uses it for the progress dialog of
     * this request.
     */
    public VersionCheckCallback(AboutGalveZaVersionUpdateActivity activity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        // On failure the user sees the same "no update" message as a negative reply.
        this.activity.hideProgress();
        this.activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.versionCheckNoUpdate));
    }

    @Override
    public void onSuccess(Object[] objects) {
        // Index 0 is unboxed to boolean, so it must be a non-null Boolean.
        if ((boolean) objects[0]) {
            VersionInfo info = (VersionInfo) objects[1];
            AboutGalveZaVersionUpdateActivity activity = this.activity;
            // The dialog is only shown if the activity is still usable, since the reply may arrive
            // after it has closed.
            if (ContextUtil.activityAvaliable(activity)) {
                new UpdateDialog(activity).showDialog(info, new UpdateDialogCallback(this));
            }
        } else {
            this.activity.showToast(AppResourceUtils.getResourceString(StringResourceIds.versionCheckNoUpdate));
        }
    }
}
