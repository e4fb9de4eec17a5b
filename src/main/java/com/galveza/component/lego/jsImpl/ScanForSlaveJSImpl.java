/*
 * Requests the camera permission, then opens the routed scan page with the record context from the
 * payload and a scan configuration parsed into Operate, and reports to JS which instance, node and
 * record the page returned. The flow is permission request, payload parsing, routed page, result
 * lambda, then callBack2JS. The context must be a FragmentActivity, both for the permission helper
 * and for RxResult.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.altano.permission.PermissionXUtil;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.flowbase.model.Operate;
import com.wkjack.rxresultx.RxResult;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONObject;

/**
 * 扫一扫
 */
public class ScanForSlaveJSImpl extends JsTemplateAbsImpl {
    public static void execute(Context context, JSONObject data, Object callback) {
        try {
            // The catch below only covers setup up to issuing the request; the permission and
            // result lambdas run later, outside it.
            String[] per = new String[]{"android.permission.CAMERA"};
            PermissionXUtil
                    .progressWithReason((FragmentActivity) context, per)
                    .request((allGranted, grantedList, deniedList) -> {
                        // If any permission is denied, no callback is sent to JS.
                        if (allGranted) {
                            String entId = data.optString("entId");
                            String appId = data.optString("appId");
                            String masterTable_id = data.optString("masterTableId");
                            String recordId = data.optString("recordId");
                            String scanConfig = data.optString("scanConfig");
                            String appType = data.optString("appType");
                            String instanceId = data.optString("instanceId");
                            String nodeKey = data.optString("nodeKey");

                            // "scanConfig" holds JSON text; a missing or empty value parses to
                            // null, and JS then gets an empty object without the page opening.
                            Operate operate = JSON.parseObject(scanConfig, Operate.class);
                            if (operate == null) {
                                callBack2JS(callback, new JSONObject());
                                return;
                            }
                            // The raw JSON text is kept on the parsed Operate, so the scan page
                            // receives both the parsed fields and the original string inside the
                            // parcelable.
                            operate.operateStr = scanConfig;
                            // Payload values keep their keys on the route, except that the parsed
                            // scanConfig travels as a Parcelable rather than a string.
                            Postcard postcard = ARouter.getInstance()
                                    .build("/coreflow/scanCode")
                                    .withString("entId", entId)
                                    .withString("appId", appId)
                                    .withString("masterTableId", masterTable_id)
                                    .withString("recordId", recordId)
                                    .withString("appType", appType)
                                    .withParcelable("scanConfig", operate)
                                    .withString("instanceId", instanceId)
                                    .withString("nodeKey", nodeKey)


                            ;
                            RxResult.in(((FragmentActivity) context))
                                    .start(postcard, (rxResultInfo) -> {
                                        // The three values start as "", so the reply still carries
                                        // all keys when the page returns no Intent.
                                        com.alibaba.fastjson.JSONObject argument;
                                        String chosicedInstanceId = "";
                                        String choisiceNodeKey = "";
                                        String choisiceRecordId = "";
                                        Intent result = rxResultInfo.getData();
                                        if (result != null) {
                                            chosicedInstanceId = result.getStringExtra("instanceId");
                                            choisiceNodeKey = result.getStringExtra("nodeKey");
                                            choisiceRecordId = result.getStringExtra("recordId");

                                        }
                                        argument = new com.alibaba.fastjson.JSONObject();
                                        // For example, a page closed with RESULT_CANCELED and no
                                        // Intent gives
                                        // {"success":"0","instanceId":"","nodeKey":"","recordId":""},
                                        // so a reply is sent for every outcome once the page
                                        // closes.
                                        argument.put("success", rxResultInfo.getResultCode() == Activity.RESULT_OK ? "1" : "0");
                                        argument.put("instanceId", chosicedInstanceId);
                                        argument.put("nodeKey", choisiceNodeKey);
                                        argument.put("recordId", choisiceRecordId);
                                        // The reply here is a fastjson JSONObject, not an org.json
                                        // one; callBack2JS takes an Object, so both types are
                                        // accepted.
                                        callBack2JS(callback, argument);
                                    });
                        }
                    });
        } catch (Exception e) {
            callBack2JS(callback, new JSONObject());
        }
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "scanForSlave";
    }
}
