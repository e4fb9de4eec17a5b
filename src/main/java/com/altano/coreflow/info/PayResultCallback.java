/*
 * Handles the reply to a payment request from the detail activity; the reply holds a tradeNo at
 * index 0 and a notify URL at index 1. On success it builds a WebBrowserParam from these and from
 * the tradeNum, company name and merchant id given at construction. It adds the activity's app,
 * instance, title and entity ids, opens the web browser route with that param, and finishes the
 * activity. On failure it only shows the error message as a toast.
 */
package com.altano.coreflow.info;

import android.app.Activity;

import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import com.alibaba.android.arouter.launcher.ARouter;

public class PayResultCallback extends AyResponseCallback<Object[]> {
    public final InfoDetailActivity activity;
    public final String tradeNum;
    public final String companyName;
    public final String merchantId;

    public PayResultCallback(InfoDetailActivity activity, ProgressDialogCallBack progressDialogCallBack, String tradeNum, String companyName, String merchantId) {
        super(progressDialogCallBack);
        this.activity = activity;
        this.tradeNum = tradeNum;
        this.companyName = companyName;
        this.merchantId = merchantId;
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtil.getInstance().showShortToast(e.message);
    }

    @Override
    public void onSuccess(Object[] o) {
        String tradeNo = (String) o[0];
        String notifyUrl = (String) o[1];

        // The base URL is joined directly to "m/pay" with no slash added in between.
        String payUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "m/pay";

        WebBrowserParam param = new WebBrowserParam();
        param.setUrl(payUrl);
        param.setUrlTitle("");
        param.setPay(true);
        param.setTradeNum(tradeNum);
        param.setTradeNo(tradeNo);
        param.setCompanyName(companyName);
        param.setMerchantId(merchantId);
        param.setNotifyUrl(notifyUrl);
        param.setAppId(activity.appId);
        param.setInstanceId(activity.infoNode.instance_id);
        param.setInfoTitle(activity.infoTitle);
        param.setEntId(activity.entId);
        param.setAppType("information");

        ARouter.getInstance()
                .build("/anyuan_android/WebBrowserActivity")
                .withParcelable("webBrowserParam", param)
                .navigation();

        // RESULT_OK is set only when one of the activity's callback flags is on; the activity
        // finishes either way once navigation has been started.
        if (activity.needCallback || activity.needCallbackFinish) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }
}
