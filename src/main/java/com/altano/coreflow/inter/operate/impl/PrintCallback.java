/*
 * Turns a detail print response into a print job. The JSON "data" object is read as
 * DetailPrintInfo, converted by PrintConvertUtil into a Print, and passed to the injected print
 * service. The progress dialog callback is forwarded to the base class, and failures show the
 * server message as an error toast.
 */
package com.altano.coreflow.inter.operate.impl;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.PrintConvertUtil;
import com.galveza.component.print.api.IPrintService;
import com.galveza.component.print.api.model.Print;
import com.galveza.flowbase.api.model.DetailPrintInfo;

public class PrintCallback extends AyResponseCallback {
    public final IPrintService printService;

    public PrintCallback(InfoOperateHandler base, ProgressDialogCallBack progressDialogCallBack, IPrintService service) {
        super(progressDialogCallBack);
        this.printService = service;
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object o) {
        // The success value must be a fastjson JSONObject. The "data" entry is mapped onto
        // DetailPrintInfo before conversion.
        DetailPrintInfo data = ((JSONObject) o).getObject("data", DetailPrintInfo.class);
        Print print = PrintConvertUtil.convert(data);
        printService.print(print);
    }
}
