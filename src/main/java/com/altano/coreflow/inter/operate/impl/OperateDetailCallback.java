/*
 * Handles the reply of a request whose response string is an instance id. On success it builds a
 * FlowParam for the linked app with the presenter's context and enterprise id, the link app's id
 * and title, and the unwritable fields of the button's field group. It then opens that record's
 * detail page through the app center service. When that page comes back with RESULT_OK, it reports
 * to the InfoBatchOperateHandler with onActionDone(10). On failure the error message is shown
 * through whichever base activity type the presenter's context is.
 */
package com.altano.coreflow.inter.operate.impl;

import android.app.Activity;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.BaseActivity2;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FlowOperateUtil;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.model.appbutton.InfoAppButtonBean;
import com.galveza.flowbase.model.appbutton.InfoLinkApp;
import com.wkjack.rxresultx.RxResultInfo;

public class OperateDetailCallback extends AyResponseCallback<String> {
    public final InfoBatchOperateHandler presenter;
    public final InfoLinkApp linkApp;
    public final InfoAppButtonBean buttonBean;

    public OperateDetailCallback(InfoBatchOperateHandler presenter, ProgressDialogCallBack progressDialogCallBack, InfoLinkApp linkApp, InfoAppButtonBean buttonBean) {
        super(progressDialogCallBack);
        this.presenter = presenter;
        this.linkApp = linkApp;
        this.buttonBean = buttonBean;
    }

    @Override
    public void onSuccess(String s) {
        FlowParam flowParam = new FlowParam(presenter.context, linkApp.getId());
        flowParam.setEntId(presenter.entId);
        flowParam.setTitle(linkApp.getText());
        // The response body becomes the instance id of the detail page to open.
        flowParam.setInstanceId(s);
        flowParam.setAction(0);
        flowParam.setBackNeedDelete(true);
        flowParam.setUnwriteField(FlowOperateUtil.getUnwriteField(buttonBean.getFieldGroup()));

        com.galveza.export.appcenter.AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, rxResultInfo -> {
            handleNavigateResult(rxResultInfo);
        });
    }

    private void handleNavigateResult(RxResultInfo rxResultInfo) {
        // A null result is ignored, as is any result code other than RESULT_OK.
        if (null == rxResultInfo) {
            return;
        }

        if (Activity.RESULT_OK == rxResultInfo.getResultCode()) {
            presenter.onActionDone(10);
        }
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        // Only contexts of the two base activity types can show the toast; any other context gets
        // no message.
        if (presenter.context instanceof com.altano.appresource.BaseActivity2) {
            ((BaseActivity2) presenter.context).showToast(e.message);
        }

        if (presenter.context instanceof com.altano.appresource.BaseActivity) {
            ((BaseActivity) presenter.context).showToast(e.message);
        }
    }
}
