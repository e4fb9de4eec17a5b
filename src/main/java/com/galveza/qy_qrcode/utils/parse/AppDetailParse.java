/*
 * Handles scanned detail links of the form .../space-<ent>/<appId>/detail/<instanceId>?module=...
 * and opens a workflow or information detail page. isParseMatch checks the text for "/detail" and
 * for a module value. parse splits the path and query again and fills a FlowParam or an InfoParam,
 * then closes the scanner through qrCodeAction.
 */
package com.galveza.qy_qrcode.utils.parse;

import android.text.TextUtils;

import com.altano.appresource.qrcode.IQrcodeParseListener;
import com.altano.base.cache.Cache;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.qy_qrcode.utils.QRCodeAction;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class AppDetailParse implements IQrcodeParseListener {
    private QRCodeAction qrCodeAction;

    public AppDetailParse(QRCodeAction qrCodeAction) {
        this.qrCodeAction = qrCodeAction;
    }


    @Override
    public Observable<Boolean> isParseMatch(String rawResult) {
        // Text without "/detail" is rejected before any splitting.
        if (!rawResult.contains("/detail")) {
            return Observable.just(false);
        }
        try {
            // Without a '?', entIdData[1] throws, and the catch turns that into false.
            String[] entIdData = rawResult.split("\\?");
            String urlAll = entIdData[1];
            String urlDetail = entIdData[0];

            String[] items = urlAll.split("&");
            HashMap<String, String> paramHashMap = new HashMap<>();
            for (String item : items) {
                // Each pair is split on '='. "a=b=c" stores "b" under "a", and a key with no '='
                // maps to "".
                String[] args = item.split("=");
                paramHashMap.put(args[0], args.length > 1 ? args[1] : "");
            }
            String entId_fromC = Cache.get("CacheKey_USER_ENT_ID");
            String module = paramHashMap.get("module");//workflow 或 dataflow/information
            String node = paramHashMap.get("node");
            String label = paramHashMap.get("label");//xx数据表的xx流程节点的查询
            String instanceId = "";
            String entId = "";
            String appId = "";
            String[] info = urlDetail.split("/");
            if (rawResult.contains("space-")) {

                for (int i = 0; i < info.length; i++) {
                    String str = info[i];
                    if (str.contains("space-")) {
                        entId = str.replace("space-", "");
                    } else {
                        if (str.equals("detail") && i > 0) {
                            appId = info[i - 1];//form id
                        }

                        if (str.equals("detail") && i < info.length - 1) {
                            instanceId = info[i + 1];
                        }
                    }
                }
            }

            // The match depends only on the module value; path values are not checked.
            if ("workflow".equals(module) || "dataflow".equals(module) || "information".equals(module)) {

                return Observable.just(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Observable.just(false);
    }

    @Override
    public Observable<Boolean> parse(String rawResult) {

        // There is no try here, so an exception inside map, such as a missing '?', comes out as an
        // Observable error instead of false.
        return Observable.just(rawResult)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) {
                        String[] entIdData = s.split("\\?");
                        String urlAll = entIdData[1];
                        String urlDetail = entIdData[0];

                        String[] items = urlAll.split("&");
                        HashMap<String, String> paramHashMap = new HashMap<>();
                        for (String item : items) {
                            String[] args = item.split("=");
                            paramHashMap.put(args[0], args.length > 1 ? args[1] : "");
                        }
                        String entId_fromC = Cache.get("CacheKey_USER_ENT_ID");
                        String module = paramHashMap.get("module");//workflow 或 dataflow/information
                        String node = paramHashMap.get("node");

                        String label = paramHashMap.get("label");//xx数据表的xx流程节点的查询
                        String instanceId = "";
                        // Defaults to the cached user's ent id and is replaced only by a "space-"
                        // path segment.
                        String entId = entId_fromC;
                        String appId = "";
                        String[] info = urlDetail.split("/");

                        if (s.contains("space-")) {
                            // Example: ".../space-7/abc/detail/xyz?module=workflow" gives entId
                            // "7", appId "abc" and instanceId "xyz". If the text has no "space-",
                            // appId and instanceId stay "".
                            for (int i = 0; i < info.length; i++) {
                                String str = info[i];
                                if (str.contains("space-")) {
                                    entId = str.replace("space-", "");
                                } else {
                                    if (str.equals("detail") && i > 0) {
                                        appId = info[i - 1];//form id
                                    }

                                    if (str.equals("detail") && i < info.length - 1) {
                                        instanceId = info[i + 1];
                                    }
                                }
                            }
                        }


                        if ("workflow".equals(module)) {
                            FlowParam flowParam = new FlowParam(appId);
                            flowParam.setEntId(entId);
                            flowParam.setInstanceId(instanceId);
                            // An empty instanceId selects action 1, and a present one selects
                            // action 2 with that instance.
                            flowParam.setAction(TextUtils.isEmpty(instanceId) ? 1 : 2);
                            flowParam.setNodeId(node);
                            AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, "");
                        } else if ("dataflow".equals(module) || "information".equals(module)) {
                            InfoParam infoParam = new InfoParam(appId);
                            infoParam.setEntId(entId);
                            infoParam.setAction(TextUtils.isEmpty(instanceId) ? 1 : 2);
                            infoParam.setInstanceId(instanceId);
                            AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, "");
                        }


                        // Runs for every module, even one that opened no page, and the emitted
                        // value is always false.
                        qrCodeAction.finishWithNoAnim();
                        return false;
                    }
                });

    }


}
