/*
 * Recognises scanned text that points at an information record, a workflow or a workflow step, or
 * that carries a person or group card. It tries three cases in a fixed order. First, a main-domain
 * form link is opened by intent. Second, JSON found after the first '{' is read into a QrcodeBean,
 * and when the bean itself is not usable on the main domain, its "url" is resolved through the
 * server. Third, person_info or group_info cards from other sources are handled. isParseMatch only
 * reports whether one of these cases applies, using canGoInfoOrFlow. parse repeats the same steps,
 * navigates with goInfoOrFlow or the chat and colleague services, and closes the scanner through
 * qrCodeAction.
 */
package com.galveza.qy_qrcode.utils.parse;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.QrcodeBean;
import com.altano.appresource.proce.interfImpl.QRcodeServiceImpl;
import com.altano.appresource.qrcode.IQrcodeParseListener;
import com.altano.appresource.util.MatchUrl;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.IntentUtil;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.qy_qrcode.utils.QRCodeAction;
import com.raizlabs.android.dbflow.StringUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class ActionBundleParse implements IQrcodeParseListener {
    /**
     * Gives the Context used for intent matching and for starting activities; finishWithNoAnim
     * closes the scanner after each outcome.
     */
    private QRCodeAction qrCodeAction;

    public ActionBundleParse(QRCodeAction qrCodeAction) {
        this.qrCodeAction = qrCodeAction;
    }


    /**
     * Runs the same checks as parse but navigates nowhere. Any exception, such as a null input,
     * text that is not JSON or bad Base64, is printed and the result is false.
     */
    @Override
    public Observable<Boolean> isParseMatch(String rawResult) {
        try {
            // Only the form-link check uses the trimmed text; the JSON checks below work on the
            // untrimmed rawResult.
            String rawResultTrim = rawResult.trim();

            if (rawResultTrim.startsWith(BaseInfo.URL) || MatchUrl.matchUrl(BaseInfo.URL, rawResultTrim)) {//主域名适配
                Uri uri = Uri.parse(rawResultTrim);
                // For a path like /pre/form?module=workflow the segments are [pre, form], so the
                // second segment must be "form".
                List<String> paths = uri.getPathSegments(); //pre/form?module需要拿到module
                if (paths.size() >= 2 && "form".equals(paths.get(1))) {
                    if ("information".equals(uri.getQueryParameter("module"))
                            || "workflow".equals(uri.getQueryParameter("module"))) {
                        Intent intent = new Intent();
                        // The category depends on the module. If no activity resolves this intent,
                        // the code does not return false here but goes on to the JSON checks.
                        intent.setDataAndType(uri, "galveza/form");
                        if ("information".equals(uri.getQueryParameter("module"))) {
                            intent.addCategory("com.galveza.infoDetailCategory");
                        } else {
                            intent.addCategory("com.galveza.flowDetailCategory");
                        }

                        if (IntentUtil.matchIntent(qrCodeAction.getContext(), intent)) {
                            return Observable.just(true);
                        }
                    }
                }
            }

            // Both braces must be present, otherwise the text is rejected without any JSON
            // parsing.
            if (!rawResult.contains("{") || !rawResult.contains("}")) {
                return Observable.just(false);
            }

            // Everything before the first '{' is dropped, so a prefix such as a main-domain URL
            // ending in "?q=" leaves only the "{...}" part.
            String jsonResult = rawResult.substring(rawResult.indexOf("{"));
            QrcodeBean qrcodeBean = JSON.parseObject(jsonResult, QrcodeBean.class);

            if (rawResult.startsWith(BaseInfo.URL) || MatchUrl.matchUrl(BaseInfo.URL, rawResult)) {//主域名适配
                // When the bean has no legal type or no data, the wrapper's own "url" field is
                // used instead, and it counts only if that url is itself on the main domain.
                if (qrcodeBean == null || !qrcodeBean.isLegalType() || qrcodeBean.getData() == null) {
                    String urlData = JSON.parseObject(jsonResult).getString("url");
                    if (StringUtils.isNotNullOrEmpty(urlData)) {
                        if (urlData.startsWith(BaseInfo.URL) || MatchUrl.matchUrl(BaseInfo.URL, urlData)) {
                            return Observable.just(true);
                        }

                    }
                } else {
                    if (canGoInfoOrFlow(qrcodeBean)) {
                        return Observable.just(true);
                    }
                }
            } else {//其他{}，个人，团队群
                // Outside the main domain only these two card types can match, and only when the
                // bean is legal and has data.
                if (qrcodeBean != null && qrcodeBean.isLegalType() && qrcodeBean.getData() != null) {
                    if ("person_info".equals(qrcodeBean.getType())) {
                        // The card payload is Base64 text holding JSON; a person card matches only
                        // when both "id" and "name" are non-empty.
                        String data = new String(Base64.decode(qrcodeBean.getData(), Base64.DEFAULT));
                        JSONObject jsonObject = JSON.parseObject(data);
                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name");

                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                            return Observable.just(true);
                        }
                    } else if ("group_info".equals(qrcodeBean.getType())) {

                        String data = new String(Base64.decode(qrcodeBean.getData(), Base64.DEFAULT));
                        JSONObject jsonObject = JSON.parseObject(data);
                        String entId = jsonObject.getString("entId");
                        if (!TextUtils.isEmpty(entId)) {
                            entId = entId.replace("space-", "");
                        }

                        String groupId = jsonObject.getString("id");
                        String pw = jsonObject.getString("uid");

                        // A group card matches only when both "id" and "uid" are present; entId
                        // plays no part in the decision.
                        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(pw)) {
                            return Observable.just(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Observable.just(false);
    }

    /**
     * Every value this emits is false. The scanner is closed by the code here or by goInfoOrFlow,
     * except when the server request itself fails.
     */
    @Override
    public Observable<Boolean> parse(String rawResult) {
        // observeOn moves the work to the main thread before startActivity and the navigation
        // calls run.
        return Observable.just(rawResult)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(String s) {
                        try {
                            String trimmed = s.trim();
                            if (trimmed.startsWith(BaseInfo.URL) || MatchUrl.matchUrl(BaseInfo.URL, trimmed)) {//主域名适配
                                Uri uri = Uri.parse(trimmed);
                                List<String> paths = uri.getPathSegments(); //pre/form?module需要拿到module
                                if (paths.size() >= 2 && "form".equals(paths.get(1))) {
                                    if ("information".equals(uri.getQueryParameter("module"))
                                            || "workflow".equals(uri.getQueryParameter("module"))) {
                                        Intent intent = new Intent();
                                        intent.setDataAndType(uri, "galveza/form");
                                        if ("information".equals(uri.getQueryParameter("module"))) {
                                            intent.addCategory("com.galveza.infoDetailCategory");
                                        } else {
                                            intent.addCategory("com.galveza.flowDetailCategory");
                                        }


                                        // The intent is reset before it is launched and marked
                                        // fromScanQRCode. Unlike isParseMatch, the link is
                                        // launched here without checking matchIntent first.
                                        IntentUtil.resetIntent(qrCodeAction.getContext(), intent);
                                        intent.putExtra("fromScanQRCode", true);
                                        qrCodeAction.getContext().startActivity(intent);

                                        qrCodeAction.finishWithNoAnim();
                                        return Observable.just(false);
                                    }

                                }
                            }

                            // Without a '{' indexOf gives -1 and substring throws; the catch below
                            // then leads to the shared finish at the end.
                            String jsonResult = s.substring(s.indexOf("{"));
                            QrcodeBean qrcodeBean = JSON.parseObject(jsonResult, QrcodeBean.class);

                            if (s.startsWith(BaseInfo.URL) || MatchUrl.matchUrl(BaseInfo.URL, s)) {//主域名适配
                                if (qrcodeBean == null || !qrcodeBean.isLegalType() || qrcodeBean.getData() == null) {
                                    String urlData = JSON.parseObject(jsonResult).getString("url");
                                    if (StringUtils.isNotNullOrEmpty(urlData)) {

                                        if (urlData.startsWith(BaseInfo.URL) || MatchUrl.matchUrl(BaseInfo.URL, urlData)) {
                                            // A url that matched only through matchUrl goes
                                            // through MatchUrl.replaceUrl before the request; one
                                            // that already starts with BaseInfo.URL is sent
                                            // unchanged.
                                            return QRcodeServiceImpl.getInfoByQrcode(!urlData.startsWith(BaseInfo.URL) ? MatchUrl.replaceUrl(BaseInfo.URL, urlData) : urlData)
                                                    .map(new Function<String, Boolean>() {
                                                        @Override
                                                        public Boolean apply(String s) {
                                                            try {
                                                                JSONObject response = JSON.parseObject(s);
                                                                // The reply must hold a "result" object. A non-empty
                                                                // "msg" in it is shown as a toast and ends the scan
                                                                // without navigating.
                                                                JSONObject jsonObject = response.getJSONObject("result");

                                                                String msg = jsonObject.getString("msg");
                                                                if (!TextUtils.isEmpty(msg)) {
                                                                    ToastUtil.getInstance().showShortToast(msg);
                                                                    qrCodeAction.finishWithNoAnim();
                                                                    return false;
                                                                }

                                                                QrcodeBean qrcodeBean = jsonObject.toJavaObject(QrcodeBean.class);
                                                                // A legal bean returned by the server is dispatched
                                                                // like a scanned one; goInfoOrFlow closes the
                                                                // scanner itself.
                                                                if (qrcodeBean != null && qrcodeBean.isLegalType() && qrcodeBean.getData() != null) {//统一识别URL拿到详细的数据的情况

                                                                    goInfoOrFlow(qrcodeBean);
                                                                    return false;
                                                                }
                                                            } catch (Exception e) {

                                                            }

                                                            // Reached when the result has no usable bean or the
                                                            // reply could not be parsed; the scanner closes with
                                                            // no navigation.
                                                            qrCodeAction.finishWithNoAnim();
                                                            return false;
                                                        }
                                                    });
                                        }
                                    }
                                } else {
                                    // goInfoOrFlow already closes the scanner on every path, so
                                    // this returns at once rather than reaching the shared finish.
                                    goInfoOrFlow(qrcodeBean);
                                    return Observable.just(false);
                                }
                            } else {//其他{}，个人，团队群
                                if (qrcodeBean != null && qrcodeBean.isLegalType() && qrcodeBean.getData() != null) {
                                    if ("person_info".equals(qrcodeBean.getType())) {
                                        String data = new String(Base64.decode(qrcodeBean.getData(), Base64.DEFAULT));
                                        JSONObject jsonObject = JSON.parseObject(data);
                                        String id = jsonObject.getString("id");
                                        String name = jsonObject.getString("name");

                                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                                            // Opens the colleague's detail page with the decoded
                                            // id and name.
                                            AyPrivateServiceUtil.navigateColleagueDetailPage(id, name, false, true, "");
                                        }
                                    } else if ("group_info".equals(qrcodeBean.getType())) {
                                        String data = new String(Base64.decode(qrcodeBean.getData(), Base64.DEFAULT));
                                        JSONObject jsonObject = JSON.parseObject(data);
                                        String entId = jsonObject.getString("entId");
                                        if (!TextUtils.isEmpty(entId)) {
                                            entId = entId.replace("space-", "");
                                        }
                                        String groupId = jsonObject.getString("id");
                                        String pw = jsonObject.getString("uid");

                                        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(pw)) {
                                            // Joins the group using its id, its uid and the entId
                                            // with the "space-" prefix removed, e.g. "space-42"
                                            // becomes "42".
                                            ChatServiceUtil.navigateJoinGroup(groupId, pw, entId);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                        // The shared exit. It is reached after person or group navigation, after
                        // any failed check (such as an empty or off-domain "url"), and after any
                        // caught exception.
                        qrCodeAction.finishWithNoAnim();
                        return Observable.just(false);
                    }
                });
    }

    /**
     * Mirrors the type dispatch of goInfoOrFlow without navigating. information and identifier
     * beans need a non-empty appId; workflow and workflowDetail are accepted once their data
     * parses as JSON; any other type gives false. A parse failure throws to the caller's catch.
     */
    private boolean canGoInfoOrFlow(QrcodeBean qrcodeBean) {
        JSONObject jsonObject = JSON.parseObject(qrcodeBean.getData());
        if ("information".equals(qrcodeBean.getType()) || "identifier".equals(qrcodeBean.getType())) {
            String appId = jsonObject.getString("appId");
            String tableId = jsonObject.getString("tableId");
            String instanceId = jsonObject.getString("recordId");
            String entId = jsonObject.getString("entId");
            if (!TextUtils.isEmpty(entId)) {
                entId = entId.replace("space-", "");
            }

            JSONObject fields = null;
            Object data = jsonObject.get("data");
            if (data != null && data instanceof JSONObject) {
                fields = (JSONObject) data;
                // The identifier entry is used only when it is itself a JSON object; a missing key
                // or any other value type leaves it null.
                JSONObject fields_data = fields.containsKey("identifier") ? fields.get("identifier") instanceof JSONObject ? (JSONObject) fields.get("identifier") : null : null;//作为展示在最上面的数据

                if (fields_data != null) {

                    String fields_string = fields_data.toJSONString();
                }
            }

            if (StringUtils.isNotNullOrEmpty(appId)) {
                return true;
            }

        } else if ("workflow".equals(qrcodeBean.getType())) {
            String id = jsonObject.getString("workflowId");
            String title = jsonObject.getString("workflowTitle");
            String instanceId = jsonObject.getString("instanceId");
            String entId = jsonObject.getString("entId");
            if (!TextUtils.isEmpty(entId)) {
                entId = entId.replace("space-", "");
            }
            JSONObject data = null;
            Object data_obj = jsonObject.get("data");
            if (data_obj != null && data_obj instanceof JSONObject) {
                data = (JSONObject) data_obj;
                data = data.containsKey("data") ?
                        (data.get("data") instanceof JSONObject ? (JSONObject) data.get("data") : null)
                        : null;//作为展示在最上面的数据

                if (data != null) {

                    String fields_string = data.toJSONString();
                }
            }
            return true;


        } else if ("workflowDetail".equals(qrcodeBean.getType())) {
            String id = jsonObject.getString("workflowId");
            String title = jsonObject.getString("workflowTitle");
            String instanceId = jsonObject.getString("instanceId");
            String nodeId = jsonObject.getString("nodeId");
            String stepClientId = jsonObject.getString("stepId");
            String labelName = jsonObject.getString("type");
            String entId = jsonObject.getString("entId");
            if (!TextUtils.isEmpty(entId)) {
                entId = entId.replace("space-", "");
            }
            return true;
        }
        return false;
    }


    /**
     * Builds navigation parameters from the bean's JSON data, opens the detail page and closes the
     * scanner on every path. It returns true only when a page was opened; an unknown type, or an
     * information bean without an appId, opens nothing.
     */
    private boolean goInfoOrFlow(QrcodeBean qrcodeBean) {
        JSONObject jsonObject = JSON.parseObject(qrcodeBean.getData());
        if ("information".equals(qrcodeBean.getType()) || "identifier".equals(qrcodeBean.getType())) {
            String appId = jsonObject.getString("appId");
            String tableId = jsonObject.getString("tableId");
            String instanceId = jsonObject.getString("recordId");
            String entId = jsonObject.getString("entId");
            if (!TextUtils.isEmpty(entId)) {
                entId = entId.replace("space-", "");
            }
            // Stays null unless data.identifier is an object. For example, data
            // {"identifier":{"a":1}} gives fields_string {"a":1}, which is passed on as the fields
            // of the record.
            String fields_string = null;
            JSONObject data = null;
            Object data_obj = jsonObject.get("data");
            if (data_obj != null && data_obj instanceof JSONObject) {
                data = (JSONObject) data_obj;
                data = data.containsKey("identifier") ?
                        (data.get("identifier") instanceof JSONObject ? (JSONObject) data.get("identifier") : null)
                        : null;//作为展示在最上面的数据

                if (data != null) {
                    fields_string = data.toJSONString();
                }
            }

            // An empty appId skips navigation and falls through to the finish at the end, which
            // returns false.
            if (StringUtils.isNotNullOrEmpty(appId)) {
                InfoParam infoParam = new InfoParam(appId);
                infoParam.setEntId(entId);
                // Action 2 is paired with the scanned recordId, which is sent as the instance id;
                // the callback is off, and the params are marked as coming from a scan.
                infoParam.setAction(2);
                infoParam.setInstanceId(instanceId);
                infoParam.setNeedCallback(false);
                infoParam.setFromScanQRCode(true);
                infoParam.setFields(fields_string);
                infoParam.setQrcode_fields(null);

                AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, "");

                qrCodeAction.finishWithNoAnim();
                return true;
            }

        } else if ("workflow".equals(qrcodeBean.getType())) {
            String id = jsonObject.getString("workflowId");
            String title = jsonObject.getString("workflowTitle");
            String instanceId = jsonObject.getString("instanceId");
            String entId = jsonObject.getString("entId");
            if (!TextUtils.isEmpty(entId)) {
                entId = entId.replace("space-", "");
            }
            String fields_string = null;
            JSONObject data = null;
            Object data_obj = jsonObject.get("data");
            if (data_obj != null && data_obj instanceof JSONObject) {
                data = (JSONObject) data_obj;
                // For workflows the displayed fields come from the nested data.data object rather
                // than from identifier.
                data = data.containsKey("data") ?
                        (data.get("data") instanceof JSONObject ? (JSONObject) data.get("data") : null)
                        : null;//作为展示在最上面的数据

                if (data != null) {

                    fields_string = data.toJSONString();
                }
            }

            // The FlowParam is keyed by workflowId and uses action 1 with no instance id, unlike
            // the workflowDetail branch below.
            FlowParam flowParam = new FlowParam(id);
            flowParam.setEntId(entId);
            flowParam.setTitle(title);
            flowParam.setAction(1);
            flowParam.setFields(fields_string);

            AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, "");


            qrCodeAction.finishWithNoAnim();
            return true;

        } else if ("workflowDetail".equals(qrcodeBean.getType())) {
            String id = jsonObject.getString("workflowId");
            String title = jsonObject.getString("workflowTitle");
            String instanceId = jsonObject.getString("instanceId");
            String nodeId = jsonObject.getString("nodeId");
            String stepClientId = jsonObject.getString("stepId");
            // labelName is read from the payload's own "type" key, not from the bean's type.
            String labelName = jsonObject.getString("type");
            String entId = jsonObject.getString("entId");
            if (!TextUtils.isEmpty(entId)) {
                entId = entId.replace("space-", "");
            }


            FlowParam flowParam = new FlowParam(id);
            flowParam.setEntId(entId);
            flowParam.setTitle(title);
            // Action 2 adds instance, node and step ids so that one particular step is opened.
            flowParam.setAction(2);
            flowParam.setInstanceId(instanceId);
            flowParam.setNodeId(nodeId);
            flowParam.setStepId(stepClientId);
            flowParam.setLabelName(labelName);


            AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, "");

            qrCodeAction.finishWithNoAnim();
            return true;
        }


        // Reached for any type not listed above and for information beans without an appId.
        qrCodeAction.finishWithNoAnim();
        return false;
    }

}
