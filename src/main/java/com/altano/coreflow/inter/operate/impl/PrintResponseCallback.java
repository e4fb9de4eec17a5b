/*
 * Turns a fetched print payload into a print job. On success the "data" entry of the JSONObject
 * reply is read as DetailPrintInfo, converted by PrintConvertUtil and handed to the print service
 * given at construction. A failure only shows the message as a short toast.
 */
package com.altano.coreflow.inter.operate.impl;

import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.PrintConvertUtil;
import com.galveza.component.print.api.IPrintService;
import com.galveza.component.print.api.model.Print;
import com.galveza.flowbase.api.model.DetailPrintInfo;

public class PrintResponseCallback extends AyResponseCallback {

    public final FlowOperateHandler host;
    public final IPrintService printService;

    public PrintResponseCallback(FlowOperateHandler host, ProgressDialogCallBack progressDialogCallBack, IPrintService printService) {
        super(progressDialogCallBack);
        this.host = host;
        this.printService = printService;
    }

    @Override
    public void onFail(ApiException e) {
        com.altano.appresource.util.ToastUtil.getInstance().showShortToast(e.message);
    }

    @Override
    public void onSuccess(Object response) {
        // The reply must be a JSONObject; any other type fails this cast before anything is
        // printed.
        JSONObject responseObject = (JSONObject) response;
        DetailPrintInfo data = responseObject.getObject("data", DetailPrintInfo.class);
        Print print = PrintConvertUtil.convert(data);
        printService.print(print);
    }
}
