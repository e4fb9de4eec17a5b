/*
 * Handles the submit reply for an info detail. When a payment is pending and not yet done, success
 * starts a pay request using the amount and tip read from the form fields. The pay reply goes to
 * PayResultCallback. Otherwise it confirms the submit, may return RESULT_OK, may open the app's
 * list page, then closes. Code 1006 opens a dialog that blocks the submit; any other failure shows
 * an error toast.
 */
package com.altano.coreflow.info;

import android.app.Activity;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.InfoParam;

public class InfoDetailSubmitCallback extends AyResponseCallback<String> {

    public final InfoDetailActivity activity;

    public InfoDetailSubmitCallback(InfoDetailActivity activity, ProgressDialogCallBack progressDialog) {
        super(progressDialog);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        // Both flags are read when the reply arrives, so once the payment is marked done the
        // normal finish path runs.
        if (activity.refreshPending && !activity.paymentSuccess) {
            // pendingTip and the detail's money entry name form fields, and the values of those
            // fields are what get sent.
            String pendingTip = InfoDataUtils.getFieldValue(activity.infoNode.fields, activity.pendingTip);
            String money = InfoDataUtils.getFieldValue(activity.infoNode.fields, activity.showOperate.detail.getMoney());
            String merchant = activity.showOperate.detail.getMerchant();
            String merchantName = activity.showOperate.detail.getMerchantName();
            String payParams = "";
            FlowRequestApi.requestPay(activity.entId, activity.appId, "information", activity.infoNode.instance_id, money, pendingTip, merchant, payParams).subscribe(
                    new PayResultCallback(activity, activity, money, merchantName, merchant));
        } else {
            ToastUtil.getInstance().showToast(StringRes.submitSuccess, ToastUtil.TOAST_TYPE.SUCCESS);
            // Either flag is enough for RESULT_OK to be set.
            if (activity.needCallback || activity.needCallbackFinish) {
                activity.setResult(Activity.RESULT_OK);
            }
            if (activity.isJumpToList) {
                InfoParam information = new InfoParam(activity.appId);
                information.setEntId(activity.entId);
                // The list page opens before finish, using an InfoParam built for the same app and
                // entity.
                AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(information, "");
            }
            activity.finish();
        }
    }

    @Override
    public void onFail(ApiException e) {
        boolean isAuthFailed = e.code == 1006;
        if (isAuthFailed) {
            FormDialogUtil.showProhibitedSubmit(activity, e.message);
        } else {
            // No failure path finishes the activity.
            ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
        }
    }
}
