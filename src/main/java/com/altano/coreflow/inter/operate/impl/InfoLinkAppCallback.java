/*
 * Handles the reply for a linked-app button, where the first slot of the Object[] decides how the
 * second is read. True means the second slot is an instance id, which is opened in the linked
 * app's detail page through the app center service. False means the second slot is a
 * SlaveAddErrorEntity, which is shown as a repeat dialog. When the detail page later returns
 * RESULT_OK, the presenter gets onActionDone(10). Failures show a prohibited-submit dialog for
 * code 1006 and a toast otherwise.
 */
package com.altano.coreflow.inter.operate.impl;

import android.app.Activity;
import android.content.Context;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.BaseActivity2;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.entity.SlaveAddErrorEntity;
import com.altano.coreflow.util.FlowOperateUtil;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.model.appbutton.InfoAppButtonBean;
import com.galveza.flowbase.model.appbutton.InfoLinkApp;
import com.wkjack.rxresultx.RxResultInfo;

public class InfoLinkAppCallback extends AyResponseCallback<Object[]> {
    public final InfoBatchOperateHandler presenter;
    public final InfoLinkApp linkApp;
    public final InfoAppButtonBean button;

    public InfoLinkAppCallback(InfoBatchOperateHandler presenter, ProgressDialogCallBack callBack, InfoLinkApp linkApp, InfoAppButtonBean button) {
        super(callBack);
        this.presenter = presenter;
        this.linkApp = linkApp;
        this.button = button;
    }

    @Override
    public void onSuccess(Object[] t) {
        if ((boolean) t[0]) {
            // t[0] must be a non-null Boolean; on this branch t[1] must be a String instance id.
            InfoParam infoParam = new InfoParam(presenter.context, linkApp.getId());
            infoParam.setEntId(presenter.entId);
            infoParam.setInstanceId((String) t[1]);
            infoParam.setAction(0);
            infoParam.setBackNeedDelete(true);
            infoParam.setNeedCallback(true);//是否有回调

            // The button's field group is passed through FlowOperateUtil.getUnwriteField, and the
            // result is set as the unwrite fields of the detail page.
            infoParam.setUnwriteField(FlowOperateUtil.getUnwriteField(button.getFieldGroup()));
            // The detail page's result arrives later through this lambda, so handleResult runs
            // after the user leaves that page, not during onSuccess.
            AppCenterServiceUtil
                    .getAppConfigManagerService()
                    .navigateDetailPage(infoParam,
                            rxResultInfo -> handleResult(rxResultInfo));
        } else {
            FormDialogUtil.showSlaveRepeat(presenter.context, (SlaveAddErrorEntity) t[1]);
        }
    }

    /*回调处理*/
    private void handleResult(RxResultInfo rxResultInfo) {
        // A null result, or any code other than RESULT_OK such as a cancel, leaves the presenter
        // untouched.
        if (rxResultInfo != null && Activity.RESULT_OK == rxResultInfo.getResultCode()) {
            presenter.onActionDone(10);
        }
    }


    @Override
    public void onFail(ApiException ex) {
        // Error code 1006 shows the server message in a dialog instead of a toast.
        if (ex.code == 1006) {
            FormDialogUtil.showProhibitedSubmit(presenter.context, ex.message);
        } else {
            // The two type checks are independent. A context matching both types shows two toasts,
            // and one matching neither shows no message at all.
            Context context = presenter.context;
            if (context instanceof BaseActivity2) {
                ((BaseActivity2) context).showToast(ex.message);
            }
            Context current = presenter.context;
            if (current instanceof BaseActivity) {
                ((BaseActivity) current).showToast(ex.message);
            }
        }
    }


}
