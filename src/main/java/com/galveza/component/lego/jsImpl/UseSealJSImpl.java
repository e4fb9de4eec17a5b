/*
 * Opens the seal-use screen for the "openSealUse" JS call. execute copies ids from the request
 * into a Bundle and picks the first key in "slaves" that starts with Config.USE_SEAL_TABLE_ID_PRE.
 * It collects the "originValue" of each entry in that slave's "dataList" into "sealList" and then
 * navigates via SealManagerServiceUtil. The finally block replies to JS with an empty object on
 * every path, including the early return and any exception.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.altano.appresource.util.ToastUtil;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.sealManager.Config;
import com.galveza.export.sealManager.SealManagerServiceUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UseSealJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context context, JSONObject param, Object callBack) {
        try {
            Bundle bundle = new Bundle();
            String entId = param.optString("entId");
            String sealAppId = param.optString("sealAppId");
            String sealTableId = param.optString("sealTableId");
            String sealViewId = param.optString("sealViewId");
            String app = param.optString("appId");
            String mainTableId = param.optString("tableId");
            String mainRecordId = param.optString("masterRecordId");
            String formId = param.optString("formId");
            // has() decides the default: a present "nodeId" is used even when its value is empty,
            // and only a missing key gives "WorkNode_1".
            String nodeId = param.has("nodeId") ? param.optString("nodeId") : "WorkNode_1";
            JSONObject slaves = param.optJSONObject("slaves");
            String slaveTableId = "";
            if (slaves != null) {
                // The first matching key in the iteration order of keys() wins, and the loop stops
                // there.
                Iterator<String> keys = slaves.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.startsWith(Config.USE_SEAL_TABLE_ID_PRE)) {
                        slaveTableId = key;
                        break;
                    }
                }
            }
            // The return still runs the finally block, so JS gets its empty reply even though only
            // a toast is shown and no screen opens.
            if (TextUtils.isEmpty(slaveTableId)) {
                ToastUtil.getInstance().showLongToast("没有找到章桶信息");
                return;
            }

            bundle.putString("entId", entId);
            bundle.putString("sealAppId", sealAppId);
            bundle.putString("sealTableId", sealTableId);
            bundle.putString("sealViewId", sealViewId);
            // Request keys are renamed for the screen: "appId" becomes "app", "tableId" becomes
            // "mainTableId" and "masterRecordId" becomes "mainRecordId".
            bundle.putString("app", app);
            bundle.putString("mainTableId", mainTableId);
            bundle.putString("mainRecordId", mainRecordId);
            bundle.putString("formId", formId);
            bundle.putString("nodeId", nodeId);
            bundle.putString("slaveTableId", slaveTableId);

            ArrayList<String> list = new ArrayList<>();
            if (slaves != null) {
                JSONObject slave = slaves.optJSONObject(slaveTableId);
                if (slave != null) {
                    JSONArray dataList = slave.optJSONArray("dataList");
                    if (dataList != null) {
                        // Non-object entries are skipped, and objects lacking originValue add "".
                        // For example, dataList [{"originValue":"a"}, 5, {}] gives ["a", ""].
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject jsonObject = dataList.optJSONObject(i);
                            if (jsonObject != null) {
                                String originValue = jsonObject.optString("originValue");
                                list.add(originValue);
                            }
                        }
                    }
                }
            }
            bundle.putStringArrayList("sealList", list);
            SealManagerServiceUtil.navigateSealUse(context, bundle, result -> {
                //TODO 不关心 回调结果
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callBack2JS(callBack, new JSONObject());
        }
    }

    @Override
    public void jsToNative() {
        execute(this.context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "openSealUse";
    }
}
