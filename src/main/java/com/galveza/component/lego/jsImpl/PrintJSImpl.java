/*
 * Handles the JS call printData by fetching a detail print record and handing it to the print
 * plugin. execute first checks the request. Information apps load through dFDetailPrint with
 * tableId, and workflow apps through wFDetailPrint with the node id as task id. Each response's
 * data field is read as DetailPrintInfo, converted with PrintConvertUtil and passed to the print
 * service, with a progress indicator suited to the context shown during the request. JS always
 * receives an empty object, either on early exit or right after the request starts, before
 * printing is done.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.proce.interfImpl.PrintServiceImpl;
import com.altano.coreflow.util.PrintConvertUtil;
import com.galveza.component.lego.R;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.component.print.api.IPrintService;
import com.galveza.component.print.api.model.Print;
import com.galveza.component.print.api.util.PrintServiceUtil;
import com.galveza.flowbase.api.model.DetailPrintInfo;
import com.galveza.view.CustomProgressDialog;

import org.json.JSONObject;

public class PrintJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context context,JSONObject jsonObject,Object callBack){
        String spaceId = jsonObject.optString("spaceId");
        String appType = jsonObject.optString("appType");

        String appId = jsonObject.optString("appId");
        String tableId = jsonObject.optString("tableId");
        String dataId = jsonObject.optString("instanceId");
        String taskId = jsonObject.optString("nodeId");

        // spaceId, appId and instanceId must be non-empty, and appType must be workflow or
        // information. Otherwise JS is answered at once and nothing is fetched.
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(appId) || !CollectionUtil.in(new String[]{"workflow", "information"}, appType) || TextUtils.isEmpty(dataId)) {
            callBack2JS(callBack, new JSONObject());
            return;
        }
        // Only information apps need tableId; workflow requests ignore it and pass nodeId instead,
        // which may be empty.
        if ("information".equals(appType) && TextUtils.isEmpty(tableId)) {
            callBack2JS(callBack, new JSONObject());
            return;
        }

        IPrintService printService = PrintServiceUtil.getPrintService();
        // Without the print plugin the user gets a warning toast and no request is made; the JS
        // reply at the end still runs.
        if (printService == null) {
            ToastUtil.getInstance().showToast(R.string.qy_resource_unfound_print_plugin,
                    ToastUtil.TOAST_TYPE.WARNING);
        } else {
            if ("information".equals(appType)) {
                // The information branch subscribes to the returned stream, whereas the workflow
                // call below takes its callback as an argument.
                PrintServiceImpl.dFDetailPrint(spaceId, appId, tableId, dataId).subscribe(
                        new AyResponseCallback<com.alibaba.fastjson.JSONObject>(
                                new ProgressDialogCallBack() {
                                    @Override
                                    public void hideProgressDialog() {
                                        // Hiding mirrors showing. A BaseActivity2 hides its own
                                        // progress, and another Activity dismisses and clears the
                                        // shared static dialog. A plain context has nothing to
                                        // hide, since it only got a toast.
                                        if (context instanceof BaseActivity2) {
                                            ((BaseActivity2) context).hideProgress();
                                        } else if (context instanceof Activity) {
                                            if (CustomProgressDialog.customProgressDialog != null) {
                                                CustomProgressDialog.customProgressDialog.dismiss();
                                                CustomProgressDialog.customProgressDialog = null;
                                            }
                                        }
                                    }

                                    @Override
                                    public void showProgressDialog() {
                                        // Progress display depends on the context. BaseActivity2
                                        // uses its own indicator and another Activity creates the
                                        // shared CustomProgressDialog. Any other context only gets
                                        // a short loading toast.
                                        if (context instanceof BaseActivity2) {
                                            ((BaseActivity2) context).showProgress();
                                        } else if (context instanceof Activity) {
                                            CustomProgressDialog.createDialog(context).show();
                                        } else {
                                            ToastUtil.getInstance()
                                                    .showShortToast(
                                                            R.string.qy_lego_data_loading);
                                        }
                                    }
                                }) {
                            @Override
                            public void onFail(ApiException e) {
                                // Failures only show the API error message as a toast. JS has
                                // already been answered and learns nothing of the failure.
                                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                            }

                            @Override
                            public void onSuccess(
                                    com.alibaba.fastjson.JSONObject response) {
                                DetailPrintInfo dfDetail = response
                                        .getObject("data",
                                                DetailPrintInfo.class);
                                Print print =
                                        PrintConvertUtil.convert(dfDetail);
                                printService.print(print);
                            }
                        });
            } else if ("workflow".equals(appType)) {
                // Same flow as the information branch, but for workflow data, with nodeId as task
                // id and no tableId.
                PrintServiceImpl.wFDetailPrint(spaceId, appId, dataId, taskId,
                        new AyResponseCallback<com.alibaba.fastjson.JSONObject>(
                                new ProgressDialogCallBack() {
                                    @Override
                                    public void hideProgressDialog() {
                                        if (context instanceof BaseActivity2) {
                                            ((BaseActivity2) context).hideProgress();
                                        } else if (context instanceof Activity) {
                                            // Clearing the static field after dismissal makes a
                                            // second hide call do nothing.
                                            if (CustomProgressDialog.customProgressDialog != null) {
                                                CustomProgressDialog.customProgressDialog.dismiss();
                                                CustomProgressDialog.customProgressDialog = null;
                                            }
                                        }
                                    }

                                    @Override
                                    public void showProgressDialog() {
                                        if (context instanceof BaseActivity2) {
                                            ((BaseActivity2) context).showProgress();
                                        } else if (context instanceof Activity) {
                                            CustomProgressDialog.createDialog(context).show();
                                        } else {
                                            ToastUtil.getInstance()
                                                    .showShortToast(
                                                            R.string.qy_lego_data_loading);
                                        }
                                    }
                                }) {
                            @Override
                            public void onFail(ApiException e) {
                                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                            }

                            @Override
                            public void onSuccess(
                                    com.alibaba.fastjson.JSONObject response) {
                                DetailPrintInfo wfDetail = response.getObject("data",
                                        DetailPrintInfo.class);
                                Print print = PrintConvertUtil.convert(wfDetail);

                                printService.print(print);

                            }
                        });
            }
        }
        // This runs right after either request is started or after the missing-plugin toast, so
        // the empty reply never waits for printing.
        callBack2JS(callBack, new JSONObject());
    }


    @Override
    public void jsToNative() {
        execute(context,data,callBack);
    }

    @Override
    public String getJSName() {
        return "printData";
    }
}
