/*
 * Deletes the operator's selected records once the delete dialog is confirmed. It builds an HTTP
 * DELETE to the enterprise-scoped workflow instance endpoint, with the "delete" action and a
 * records JSON from the operator. The response is parsed by ResponseParser, and the resulting
 * string goes to OperateHandler.handleBatchResult with the localized delete title. A failure only
 * shows a short toast with the server message.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.proce.interfImpl.ResponseParser;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.view.AlertDialog;

public class DeleteDialogClick implements FormDialogUtil.DialogClick {

    public final OperateHandler recordOperator;

    public DeleteDialogClick(OperateHandler recordOperator) {
        this.recordOperator = recordOperator;
    }

    @Override
    public void dialogClick(AlertDialog dialog) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("action", "delete");
        // The same action name is passed to buildRecordsJson, so the records payload is built for
        // deletion.
        requestParams.add("records", recordOperator.buildRecordsJson("delete"));
        String entId = recordOperator.entId;
        // The operator is handed to the base callback, which is how the other callbacks here
        // receive their progress dialog hook.
        AyResponseCallback callback = new AyResponseCallback(recordOperator) {
            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showShortToast(e.message);
            }

            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                OperateHandler.handleBatchResult(recordOperator, result,
                        recordOperator.activity.getString(ResourceIdTableA.atom_flow_delete));
            }
        };
        // The URL is the Retrofit base URL followed by "space-", the enterprise id and the path.
        // For example, entId "42" gives base + "space-42/api2/workflow/instance". An empty or null
        // entId still produces a URL, with nothing or "null" in that place.
        Rx.req(RxHttpManager.delete(RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId
                        + "/api2/workflow/instance", requestParams),
                new ResponseParser()).subscribe(callback);
    }
}
