/*
 * Handles the reply to a payment order request. On failure it shows the message as a short toast.
 * On success it opens the in-app web browser on the server's pay page, using a parameter bundle
 * built from the reply, the constructor arguments and the activity's workflow state. It then
 * finishes the submit step.
 */
package com.altano.coreflow.workflow;

import android.os.Handler;
import android.os.Message;

import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;

import com.alibaba.android.arouter.launcher.ARouter;

public class PaymentRedirectCallback extends AyResponseCallback<Object[]> {
    public final FlowDetailActivity activity;

    /**
     * Optional follow-up. When it is null, success falls back to activity.onSubmitSuccess with an
     * empty string.
     */
    public final Handler.Callback callback;

    public final String merchantId;

    public final String companyName;

    public final String tradeNum;

    public PaymentRedirectCallback(FlowDetailActivity activity, ProgressDialogCallBack callBack, String tradeNum, String companyName, String merchantId, Handler.Callback callback) {
        super(callBack);

        this.activity = activity;

        this.tradeNum = tradeNum;
        this.companyName = companyName;
        this.merchantId = merchantId;

        this.callback = callback;
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtil.getInstance().showShortToast(e.message);
    }

    @Override
    public void onSuccess(Object[] result) {
        // Index 0 of the reply is set as tradeNo and index 1 as notifyUrl. tradeNum, by contrast,
        // is the value given to the constructor.
        String tradeNo = (String) result[0];
        String notifyUrl = (String) result[1];

        String baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
        // The pay page path is joined to the Retrofit base URL by plain concatenation, so the base
        // URL is expected to end with a separator and the page follows whichever server the app
        // uses.
        String payUrl = baseUrl + "m/pay";
        WebBrowserParam param = new WebBrowserParam();
        param.setUrl(payUrl);
        param.setUrlTitle("");
        param.setPay(true);
        param.setTradeNum(tradeNum);
        param.setTradeNo(tradeNo);
        param.setCompanyName(companyName);
        param.setMerchantId(merchantId);
        param.setNotifyUrl(notifyUrl);
        param.setAppId(activity.workflowId);
        param.setInstanceId(activity.instanceId);
        param.setInfoTitle(activity.titleHtml);
        param.setAppType("workflow");
        param.setNodeId(activity.nodeId);
        param.setEntId(activity.entId);
        // The browser is launched before the follow-up runs, so the submit step completes while
        // the pay page is opening.
        ARouter.getInstance()
                .build("/anyuan_android/WebBrowserActivity")
                .withParcelable("webBrowserParam", param)
                .navigation();

        // A blank Message is passed, so the callback learns only that the redirect took place.
        if (callback == null) {
            activity.onSubmitSuccess("");
        } else {
            callback.handleMessage(new Message());
        }
    }
}
