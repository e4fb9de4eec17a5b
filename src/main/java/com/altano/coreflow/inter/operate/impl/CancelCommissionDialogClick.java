/*
 * Sends the cancelCommissioned action when its dialog is confirmed. The records field is built by
 * the presenter, and the real handler comes from the first FlowData in InfoDataCache.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.R;
import com.altano.coreflow.info.util.InfoDataCache;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.flowbase.model.FlowData;
import com.galveza.view.AlertDialog;

public class CancelCommissionDialogClick implements FormDialogUtil.DialogClick {
    public final OperateHandler presenter;

    public CancelCommissionDialogClick(OperateHandler presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dialogClick(AlertDialog alertDialog) {
        // InfoDataCache must hold at least one FlowData here, because get(0) on an empty list
        // throws.
        FlowData flowData = InfoDataCache.getInstance().flowDataList.get(0);

        RequestParams params = new RequestParams();
        params.add("action", "cancelCommissioned");
        params.add("records", presenter.buildRecordsJson("cancelCommissioned"));
        // real_handler is added only when non-empty, so a blank value is left out of the request
        // rather than sent.
        if (!TextUtils.isEmpty(flowData.getReal_handler())) {
            params.add("real_handler", flowData.getReal_handler());
        }
        // An empty message is passed because this dialog collects no text.
        OperateHandler.sendWithMessage(presenter, params, presenter.activity.getString(R.string.action_cancel_commission), "");
    }
}
