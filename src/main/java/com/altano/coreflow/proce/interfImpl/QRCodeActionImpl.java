/*
 * Handles a scanned QR code that points at a workflow or information record. isParseMatch reads
 * the record ids from either a query-parameter format or an older embedded-JSON format into the
 * public fields, then loads the QR configuration for the button and emits whether the scan is
 * handled here. parse then acts on that stored state on the main thread: it edits master-table
 * fields, adds a sub-table row (through the detail page or by saving it directly), or opens a URL.
 * Location lookups pause the flow, and afterLocation resumes it, with handlerType recording which
 * path was interrupted. Nearly every path ends by finishing the host activity.
 */
package com.altano.coreflow.proce.interfImpl;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.proce.interfImpl.QRcodeServiceImpl;
import com.altano.appresource.qrcode.IQrcodeParseListener;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.TimeUtils;
import com.altano.coreflow.StringIds;
import com.altano.coreflow.entity.QRCodeFieldValue;
import com.altano.coreflow.entity.QRCodeSchemaData;
import com.altano.coreflow.proce.FlowDetailApi;
import com.altano.coreflow.proce.ViewConfigParser;
import com.altano.coreflow.util.ParamUtil;
import com.galveza.export.component_map.AYLocation;
import com.galveza.export.component_map.GetLocationService;
import com.galveza.export.component_map.MapServiceUtil;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.raizlabs.android.dbflow.StringUtils;
import com.wkjack.rxresultx.RxResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.android.arouter.launcher.ARouter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

@Keep
public class QRCodeActionImpl implements IQrcodeParseListener {

    private static final int PERMISSION_CODE = 121;
    //以下是参数值
    public String qrcodeType;  //handle-查询执行动作,read-通用,define-自定义
    public String action;      //add-扫描新增,edit-修改动作
    public String url;         //二维码配置中的url,qrcodeType为define时使用
    public String entId;
    public String appType;
    public String appId;
    public String recordId;
    public String nodeId;
    public String masterTableId;  //主表tableId
    /**
     * Also used as the information id in the direct-save URL and as the table whose schema
     * requestFields loads.
     */
    public String slaveTable;     //新增子表Id
    public String buttonId;
    public List<QRCodeSchemaData> slaveSchemaDatas;
    /**
     * Read only in parse, and only together with action "edit", to decide whether to locate before
     * editing the master table.
     */
    public boolean hasLoc;
    /**
     * Parsed from the config's "field" string; editMasterTable reads "field", "value", "fieldType"
     * and "defineValue" from each element.
     */
    public JSONArray jsonArray;

    /**
     * The host activity; most paths call finish on it once navigation has started.
     */
    FragmentActivity context;       //上下文环境
    //定位服务
    private GetLocationService service;
    /**
     * JSON text written by onLocationReceived; it stays null until a fix arrives, so values built
     * earlier carry null for location fields.
     */
    private String currentLoc;


    /**
     * 0-默认，1-扫码处理前定位，2-子表定位字段定位
     */
    private int handlerType = 0;

    public QRCodeActionImpl(FragmentActivity context) {
        this.context = context;
    }

    /**
     * 获取到定位结果
     */
    private void onLocationReceived(AYLocation location) {
        // Flattens the location into the JSON shape used for "loc" fields; longitude goes to "x"
        // and latitude to "y" as strings, e.g. longitude 116.4 is stored as "116.4".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("city", location.getCity());
        jsonObject.put("district", location.getDistrict());
        jsonObject.put("mark", location.getAddress());
        jsonObject.put("province", location.getProvince());
        jsonObject.put("street", location.getStreet());
        jsonObject.put("streetNumber", location.getStreetNumber());
        jsonObject.put("x", String.valueOf(location.getLongitude()));
        jsonObject.put("y", String.valueOf(location.getLatitude()));

        currentLoc = jsonObject.toJSONString();

        // Resumes the flow that instanceLocation paused, now that currentLoc is filled.
        afterLocation();
    }

    /**
     * Saves one sub-table row without opening the editor: it turns each field value into a
     * tableId/fieldId/value map, posts them as form parameters and, on success, shows a toast,
     * opens the record's detail page and finishes the activity. The returned Observable emits
     * false after that.
     */
    final Observable<Boolean> addAndSaveSlaveTable(List<QRCodeFieldValue> values) {
        Map<String, String> itemMap;
        List<Map<String, String>> dataList = new ArrayList<>();
        String value;
        String fieldId;
        if (values != null && values.size() > 0) {
            int len = values.size();

            for (int i = 0; i < len; i++) {
                QRCodeFieldValue fieldValue = values.get(i);
                itemMap = new HashMap<>();
                fieldId = fieldValue.getId();
                itemMap.put("tableId", slaveTable);
                itemMap.put("fieldId", fieldId);
                value = fieldValue.getValue();
                itemMap.put("value", value);
                dataList.add(itemMap);
            }
        }

        String tableId;
        String tableName;
        String entId = this.entId;
        String infoId = this.slaveTable;
        String appId = this.appId;
        String recordId = this.recordId;
        String urlSuffix = this.masterTableId;

        // Posts to "space-{entId}/api/information/data/{slaveTable}/{recordId}" under the Retrofit
        // base URL.
        String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId + "/api/information/data/" + infoId + "/" + recordId;
        RequestParams params = new RequestParams();
        params.add("params[isMobile]", "true");
        params.add("params[appId]", appId);
        // The master record and master table ids are sent only when non-empty, so an empty
        // recordId still produces the URL but no master recordId parameter.
        if (!TextUtils.isEmpty(recordId)) {
            params.add("params[master][recordId]", recordId);
        }
        if (!TextUtils.isEmpty(urlSuffix)) {
            params.add("params[master][tableId]", urlSuffix);
        }

        // The list index becomes the array index in the parameter name, and the name joins table
        // id and field id with an underscore, e.g. table "t1" and field "f2" at index 0 give
        // params[data][0][name]=t1_f2.
        for (int i = 0; i < dataList.size(); i++) {
            Map<String, String> map = dataList.get(i);
            if ("system".equals(map.get("fieldType"))) {
                continue;
            }
            tableId = map.get("tableId");
            fieldId = map.get("fieldId");
            tableName = tableId + "_" + fieldId;
            params.add("params[data][" + i + "][name]", tableName);
            value = map.get("value");
            ParamUtil.addParamValue(params, "params[data][" + i + "][value]", value);
        }

        // The request runs through Rx.reqInBack and its response goes through SaveResponseMapper;
        // the toast, navigation and finish are then moved to the main thread because they touch
        // the UI.
        return Rx.reqInBack(RxHttpManager.post(url, params)).map(new SaveResponseMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .map((Function) o -> {
                    ToastUtil.getInstance().showToast(StringIds.saveSuccess, ToastUtil.TOAST_TYPE.SUCCESS);

                    InfoParam param = new InfoParam(QRCodeActionImpl.this.appId);
                    param.setAction(0);
                    param.setEntId(QRCodeActionImpl.this.entId);
                    param.setInstanceId(QRCodeActionImpl.this.recordId);
                    param.setJumpToList(true);
                    RouterServiceUtil.getAppCenterJumpService().navigateDetailPage(param, "");
                    context.finish();

                    return false;
                });
    }

    /**
     * 定位完成后继续处理
     */
    private void afterLocation() {

        // Case 1 repeats parse's "handle" and "define" dispatch after the location is known, so
        // that editMasterTable can fill "location" values from currentLoc.
        if (1 == handlerType) {
            if ("handle".equals(qrcodeType)) {

                if ("edit".equals(action)) {
                    editMasterTable();
                    return;
                }


                // afterLocation runs from the location callback, outside any chain returned by
                // parse, so it subscribes here itself; progress shows only when the host is a
                // BaseActivity2, and a failure shows a warning toast and finishes.
                requestFields().observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AyResponseCallback<Boolean>(new ProgressDialogCallBack() {
                            @Override
                            public void hideProgressDialog() {
                                if (context instanceof BaseActivity2) {
                                    ((BaseActivity2) context).hideProgress();
                                }
                            }

                            @Override
                            public void showProgressDialog() {
                                if (context instanceof BaseActivity2) {
                                    ((BaseActivity2) context).showProgress();
                                }
                            }
                        }) {

                            @Override
                            public void onFail(ApiException e) {
                                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.WARNING);
                                context.finish();
                            }
                        });
            } else if ("define".equals(qrcodeType)) {
                openUrl(url);

            } else {
                context.finish();
            }

        } else {
            // Reached after requestFields paused for location; the flag is cleared and the field
            // values are rebuilt now that currentLoc holds the fix.
            handlerType = 0;

            requestQRCodeFiedlRealValue(getFieldValues(slaveSchemaDatas))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AyResponseCallback<Boolean>(new ProgressDialogCallBack() {
                        @Override
                        public void hideProgressDialog() {
                            if (context instanceof BaseActivity2) {
                                ((BaseActivity2) context).hideProgress();
                            }
                        }

                        @Override
                        public void showProgressDialog() {
                            if (context instanceof BaseActivity2) {
                                ((BaseActivity2) context).showProgress();
                            }
                        }
                    }) {

                        @Override
                        public void onFail(ApiException e) {
                            ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.WARNING);
                            context.finish();
                        }
                    });
        }
    }

    /**
     * 修改主表字段并打开详情页
     */
    private void editMasterTable() {

        // Maps each configured field name to its resolved value and passes the map as JSON in
        // qrcode_fields to the detail page; a later item with the same field name overwrites an
        // earlier one.
        JSONObject fieldMap = new JSONObject();
        if (jsonArray != null && jsonArray.size() > 0) {

            int len = jsonArray.size();
            for (int i = 0; i < len; i++) {
                JSONObject item = jsonArray.getJSONObject(i);

                fieldMap.put(item.getString("field"), getFieldValue(item));
            }
        }

        InfoParam param = new InfoParam(appId);
        param.setAction(0);
        param.setEntId(entId);
        param.setInstanceId(recordId);
        param.setQrcode_fields(fieldMap.toJSONString());
        param.setJumpToList(true);
        RouterServiceUtil.getAppCenterJumpService().navigateDetailPage(param, "");

        context.finish();
    }

    /**
     * Resolves a configured value by its source and type: "user" gives the real name for "string",
     * or the org-structure string for "userinfo" and "org"; "location" with "loc" gives
     * currentLoc; "systemtime" with "datetime" gives now as "yyyy-MM-dd HH:mm:ss"; "define" gives
     * defineValue. Anything else, including "user" with another type, returns the value as
     * written.
     */
    private String getFieldValue(JSONObject field) {

        String value = field.getString("value");
        String fieldType = field.getString("fieldType");
        String defineValue = field.getString("defineValue");
        String tempValue = "";

        if ("user".equals(value) && "string".equals(fieldType)) {
            tempValue = ((User) Cache.get("CacheKey_USER")).getRealName();
        } else if ("user".equals(value) && "userinfo".equals(fieldType)) {
            tempValue = getOrgInfo();
        } else if ("user".equals(value) && "org".equals(fieldType)) {
            tempValue = getOrgInfo();
        } else if ("location".equals(value) && "loc".equals(fieldType)) {
            tempValue = currentLoc;
        } else if ("systemtime".equals(value) && "datetime".equals(fieldType)) {
            tempValue = TimeUtils.formatDataOrTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        } else if ("define".equals(value)) {
            tempValue = defineValue;
        } else {
            tempValue = value;
        }

        return tempValue;
    }


    /**
     * Builds the field-value list sent for a new sub-table row: a null schema list counts as
     * empty, system and disabled fields (disable == 1) are skipped, and each kept field is marked
     * displayable and changeable with its required flag copied.
     */
    private List<QRCodeFieldValue> getFieldValues(List<QRCodeSchemaData> slaveSchemaDatas) {
        if (null == slaveSchemaDatas) {
            slaveSchemaDatas = new ArrayList<>();
        }
        List<QRCodeFieldValue> result = new ArrayList<QRCodeFieldValue>();

        int len = slaveSchemaDatas.size();

        for (int i = 0; i < len; i++) {
            QRCodeSchemaData schemaData = slaveSchemaDatas.get(i);

            if ("system".equals(schemaData.getType())) {
                continue;
            }

            if (1 == schemaData.getDisable()) {
                continue;
            }


            QRCodeFieldValue fieldValue = new QRCodeFieldValue();
            fieldValue.setId(schemaData.getId());
            fieldValue.setDisplayable(1);
            fieldValue.setChangeable(1);
            fieldValue.setRequired(schemaData.getRequired());
            fieldValue.setIsBaomi(0);

            // Only location fields get a prefilled value; all other fields start as an empty
            // string.
            if ("loc".equals(schemaData.getType())) {
                fieldValue.setValue(currentLoc);
            } else {
                fieldValue.setValue("");
            }
            result.add(fieldValue);
        }

        return result;
    }

    /**
     * 当前用户的组织结构值
     */
    private String getOrgInfo() {
        ArrayList original = new ArrayList<>();
        ArrayList selectedOrgNode = new ArrayList<>();

        User user = (User) Cache.get("CacheKey_USER");
        OrgColleaguesEntity orgNode = new OrgColleaguesEntity();
        orgNode.setId(user.getUserId());
        ArrayList<String> name = new ArrayList<>();
        name.add(user.getRealName());
        orgNode.setName(name);
        orgNode.setParentId("");
        orgNode.setType("member");
        selectedOrgNode.add(orgNode);
        original.add(orgNode);
        String display = OrgServiceUtil.getOrgStructureService().getDisplayValue(original);

        return OrgServiceUtil.getOrgStructureService().toORGString(selectedOrgNode, display, "");
    }

    /**
     * 启动定位
     */
    private void instanceLocation() {
        // Each call fetches a fresh location service and replaces the field; the callback feeds
        // onLocationReceived, which continues through afterLocation, so callers return right after
        // starting it.
        service = MapServiceUtil.getLocationService();

        service.init(context);

        service.setCallBack(location -> {

            onLocationReceived(location);

        });

        service.start();

    }

    /**
     * 判断二维码url是否新规则
     */
    private boolean isNewQrcodeRule(String qrCodeUrl) {
        // True only when the query string has a "t" parameter; for example "...?t=v&a=1" is
        // new-rule and a URL without a query is not. Android throws on non-hierarchical URIs here,
        // and isParseMatch's catch turns that into a rejected scan.
        Uri uri = Uri.parse(qrCodeUrl);

        Set<String> paramNames = uri.getQueryParameterNames();

        return !(null == paramNames || paramNames.isEmpty()) && paramNames.contains("t");
    }

    //---------------请求调用

    private Observable<Boolean> loadQRCodeConfig(String qrCodeUrl) {
        // Fetches the QR configuration for the scanned button and maps it to whether this listener
        // handles the scan, storing qrcodeType, action, slaveTable and related settings on the
        // way; a null response yields false.
        return QRcodeServiceImpl.getQRCodeConfigByButtonId(entId, appType, appId, buttonId)
                .map(new Function() {
                    @Override
                    public Object apply(Object o) {
                        JSONObject response = (JSONObject) o;
                        if (null == response) {
                            return false;
                        }

                        boolean isNewRelu = isNewQrcodeRule(qrCodeUrl);
                        if (isNewRelu) {
                            qrcodeType = response.getString("qrCodeType");
                            // Under the new rule "read" is accepted at once without reading the
                            // other settings, because parse builds its URL from the ids only.
                            if ("read".equals(qrcodeType)) {
                                return true;
                            } else if ("information".equals(appType)) {
                                url = response.getString("url");
                                slaveTable = response.getString("table");
                                action = response.getString("action");
                                hasLoc = response.getBooleanValue("hasLoc");
                                jsonArray = JSON.parseArray(response.getString("field"));

                                // Information apps are accepted for any non-empty type other than
                                // "read", e.g. "define" gives true and an empty type gives false.
                                return !TextUtils.isEmpty(qrcodeType) && !"read".equals(qrcodeType);
                            } else {
                                // Apps other than information always go through the sub-table path
                                // and are accepted only for "add" or "addSave".
                                qrcodeType = "handle";
                                action = response.getString("action");
                                slaveTable = response.getString("table");

                                return "add".equals(action) || "addSave".equals(action);
                            }

                        } else {
                            // The older rule has no early "read" case, so an information app whose
                            // config says "read" is rejected here.
                            if ("information".equals(appType)) {
                                qrcodeType = response.getString("qrCodeType");
                                url = response.getString("url");
                                slaveTable = response.getString("table");
                                action = response.getString("action");
                                hasLoc = response.getBooleanValue("hasLoc");
                                jsonArray = JSON.parseArray(response.getString("field"));

                                return !TextUtils.isEmpty(qrcodeType) && !"read".equals(qrcodeType);
                            } else {
                                qrcodeType = "handle";
                                action = response.getString("action");
                                slaveTable = response.getString("table");

                                return "add".equals(action) || "addSave".equals(action);
                            }
                        }
                    }
                });
    }


    /**
     * 打开链接，优先使用主页面
     */
    private void openUrl(String httpUrl) {
        // Looks through the activity stack for the main activity, matched by exact class name and
        // required to be a FragmentActivity; an exception during the search is printed and leaves
        // no container.
        FragmentActivity contextContainer = null;
        try {
            if (AppManager.getAppManager() != null) {
                for (Activity ac : AppManager.getAppManager().getActivityStack()) {
                    String className = ac.getClass().getName();
                    if (ac instanceof FragmentActivity && "com.android.altano.activity.MainActivity".equals(className)) {
                        contextContainer = (FragmentActivity) ac;
                        break;
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }


        // Without a usable main activity the scanning activity launches the target itself: a
        // non-link goes to the external scan result page, and a link opens in the in-app browser
        // unless the chat link check claims it. In that claimed case this branch does not finish
        // the activity.
        if (!ContextUtil.activityAvaliable(contextContainer)) {
            if (!UrlUtil.isLink(httpUrl)) {
                QRCodeServiceUtil.navigateQRCodeScanExternalPage(httpUrl, false);
                context.finish();
            } else {
                // H5中打开页面需要增加聊天判断
                if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(context, httpUrl)) {

                    WebBrowserParam webBrowserParam = new WebBrowserParam();
                    webBrowserParam.setUrl(httpUrl);
                    Postcard postCard = ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", webBrowserParam);
                    // 在Activity中调用
                    if (context != null) {

                        RxResult.in(context).start(postCard, null);

                    } else {
                        postCard.navigation();
                    }
                    context.finish();
                }

            }
        } else {
            // With the main activity available, pages are launched from it, and the scanning
            // activity is finished whatever the chat check returned.
            if (!UrlUtil.isLink(httpUrl)) {
                QRCodeServiceUtil.navigateQRCodeScanExternalPage(httpUrl, false);
            } else {
                // H5中打开页面需要增加聊天判断
                if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(contextContainer, httpUrl)) {
                    WebBrowserParam webBrowserParam = new WebBrowserParam();
                    webBrowserParam.setUrl(httpUrl);
                    Postcard postCard = ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", webBrowserParam);
                    // 在Activity中调用
                    RxResult.in(contextContainer).start(postCard, null);
                }
            }
            if (context != null) {
                context.finish();
            }
        }
    }

    /**
     * 打开详情页新增子表数据
     */
    final void realAddSlaveTable(List<QRCodeFieldValue> values) {
        // Opens the record's H5 detail page with a "slave" extend parameter: URL-encoded JSON
        // holding the sub-table id and submit = 1 for "addSave", otherwise 0. Only workflow
        // records also pass nodeId, and any other app type navigates nowhere but still finishes.
        HashMap<String, Object> extendParam = new HashMap<>();

        JSONObject paramMap = new JSONObject();
        paramMap.put("id", slaveTable);
        paramMap.put("submit", "addSave".equals(action) ? 1 : 0);

        extendParam.put("slave", URLEncoder.encode(paramMap.toJSONString()));
        if ("workflow".equals(appType)) {
            FlowParam param = new FlowParam(appId);
            param.setAction(0);
            param.setEntId(entId);
            param.setInstanceId(recordId);
            param.setNodeId(nodeId);
            param.setExtendParam(extendParam);
            RouterServiceUtil.getAppCenterJumpService().navigateH5DetailPage(param);
        } else if ("information".equals(appType)) {
            InfoParam param = new InfoParam(appId);
            param.setAction(0);
            param.setEntId(entId);
            param.setInstanceId(recordId);
            param.setExtendParam(extendParam);
            RouterServiceUtil.getAppCenterJumpService().navigateH5DetailPage(param);
        }

        context.finish();
    }

    /**
     * 请求二维码字段基础信息
     */

    private Observable<Boolean> requestFields() {
        // Loads the sub-table schema into slaveSchemaDatas; if any enabled, non-system field has
        // type "loc", it starts location with handlerType 2 and emits false, leaving afterLocation
        // to continue. Otherwise it goes straight on to the field-status request.
        return QRcodeServiceImpl.getQrcodeSchema(entId, slaveTable)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        // The schema arrives as a JSON string whose "result" member holds the
                        // field array.
                        JSONObject response = JSON.parseObject((String) o);
                        slaveSchemaDatas = JSON.parseArray(response.getString("result"), QRCodeSchemaData.class);

                        boolean hasLoc = false;
                        QRCodeSchemaData schemaData;
                        int len = slaveSchemaDatas.size();

                        for (int i = 0; i < len; i++) {
                            schemaData = slaveSchemaDatas.get(i);

                            if ("system".equals(schemaData.getType())) {
                                continue;
                            }

                            if (1 == schemaData.getDisable()) {
                                continue;
                            }

                            if ("loc".equals(schemaData.getType())) {
                                hasLoc = true;
                                break;
                            }
                        }

                        if (hasLoc) {
                            handlerType = 2;
                            //获取定位信息
                            instanceLocation();

                            return Observable.just(false);
                        }

                        return requestQRCodeFiedlRealValue(getFieldValues(slaveSchemaDatas));
                    }
                });
    }

    /**
     * 二维码字段的逻辑信息
     */
    private Observable<Boolean> requestQRCodeFiedlRealValue(List<QRCodeFieldValue> fieldValues) {

        // Sends the prepared field values as JSON for field status, parses the returned list,
        // loads the app's view config, and then on the main thread either saves directly for
        // "addSave" or opens the detail page and emits false.
        return QRcodeServiceImpl.getFieldStatus(entId, appId, slaveTable, appType, recordId, masterTableId, JSON.toJSONString(fieldValues))
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        List<QRCodeFieldValue> result = JSON.parseArray((String) o, QRCodeFieldValue.class);
                        String entId = QRCodeActionImpl.this.entId;
                        String appId = QRCodeActionImpl.this.appId;

                        FlowDetailApi flowDetailApi = RetrofitManager.create(FlowDetailApi.class);

                        return Rx.reqInBack(flowDetailApi.getAllAppConfig(entId, appId))
                                .map(new ViewConfigParser(appId))
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap((Function) config -> {
                                    if ("addSave".equals(action)) {   //添加即保存
                                        return addAndSaveSlaveTable(result);
                                    }
                                    //添加
                                    realAddSlaveTable(result);
                                    return Observable.just(false);
                                });

                    }
                });
    }

    @Override
    public Observable<Boolean> isParseMatch(String content) {
        try {
            Uri uri = Uri.parse(content);

            //新规则判断
            boolean isNew = isNewQrcodeRule(content);

            if (isNew) {

                // The new rule reads t, m, a, f, e and b, plus n for workflow or tId for
                // information; a missing e falls back to the cached enterprise id.
                String ruleType = uri.getQueryParameter("t");
                ruleType = (null == ruleType) ? "" : ruleType;

                String tempAppType = uri.getQueryParameter("m");
                String tempAppId = uri.getQueryParameter("a");
                String tempRecordId = uri.getQueryParameter("f");
                String tempEntId = uri.getQueryParameter("e");
                String tempButtonId = uri.getQueryParameter("b");

                tempEntId = TextUtils.isEmpty(tempEntId) ? Cache.get("CacheKey_USER_ENT_ID", "") : tempEntId;

                boolean bingoApp = false;

                // "v" accepts any app type, while "h" accepts only workflow or information; any
                // other t value is rejected.
                switch (ruleType) {
                    case "v":
                        entId = tempEntId;
                        appId = tempAppId;
                        appType = tempAppType;
                        recordId = tempRecordId;
                        buttonId = tempButtonId;
                        bingoApp = true;
                        break;
                    case "h":
                        if ("workflow".equals(tempAppType)) {
                            String nodeId = uri.getQueryParameter("n");
                            appId = tempAppId;
                            entId = tempEntId;
                            buttonId = tempButtonId;
                            this.nodeId = nodeId;
                            appType = tempAppType;
                            recordId = tempRecordId;
                            bingoApp = true;
                        } else if ("information".equals(tempAppType)) {
                            String tId = uri.getQueryParameter("tId");
                            appId = tempAppId;
                            entId = tempEntId;
                            buttonId = tempButtonId;
                            appType = tempAppType;
                            recordId = tempRecordId;
                            this.masterTableId = tId;
                            bingoApp = true;
                        }
                        break;
                }

                if (!bingoApp) {
                    return Observable.just(false);
                }
            } else {
                // The older format embeds JSON from the first "{" onward; with no brace,
                // substring(-1) throws and the catch returns false.
                String json = content.substring(content.indexOf("{"));

                JSONObject object = JSON.parseObject(json);

                uri = Uri.parse(object.getString("url"));

                String qrcodeKey = uri.getQueryParameter("qrcodeKey");

                if (!TextUtils.isEmpty(qrcodeKey)) {
                    // The key is "@"-separated: five parts are
                    // appId@appType@recordId@masterTableId@entId and are accepted only for
                    // information with a non-empty appId, while six parts carry nodeId in the
                    // fourth slot and are accepted only for workflow. For example
                    // "A1@information@R1@T1@E1" gives appId A1 and masterTableId T1; the fields
                    // are assigned before the check, so a rejected key still overwrites them.
                    String[] params = qrcodeKey.split("@");
                    boolean bingo = false;
                    if (5 == params.length) {
                        appId = params[0];
                        appType = params[1];
                        recordId = params[2];
                        masterTableId = params[3];
                        entId = params[4];

                        if ("information".equals(params[1]) && StringUtils.isNotNullOrEmpty(params[0])) {
                            bingo = true;
                        }
                    } else if (6 == params.length) {
                        appId = params[0];
                        appType = params[1];
                        recordId = params[2];
                        nodeId = params[3];
                        entId = params[4];

                        if ("workflow".equals(params[1]) && StringUtils.isNotNullOrEmpty(params[0])) {
                            bingo = true;
                        }
                    }
                    if (!bingo) {
                        return Observable.just(false);
                    }
                } else {
                    return Observable.just(false);
                }


            }

            // Both formats end here, so the config request's emission is the match result; the raw
            // content is passed again so it can tell which rule applies.
            return loadQRCodeConfig(content);
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.just(false);
        }
    }

    @Override
    public Observable<Boolean> parse(String qrUrl) {
        // Switches to the main thread first because each branch may start location, open pages or
        // finish the activity.
        return Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<Boolean, Observable<Boolean>>) aBoolean -> {


                    // An editing scan that needs location takes this path before qrcodeType is
                    // looked at, and afterLocation picks up the dispatch once the fix arrives.
                    if (hasLoc && "edit".equals(action)) {
                        handlerType = 1;
                        instanceLocation();
                        return Observable.just(false);
                    } else {

                        if ("handle".equals(qrcodeType)) {

                            if ("edit".equals(action)) {
                                editMasterTable();
                                return Observable.just(false);
                            }

                            //添加子表数据
                            return requestFields();


                        } else if ("define".equals(qrcodeType)) {

                            openUrl(url);
                            return Observable.just(false);


                        } else if ("read".equals(qrcodeType)) {

                            // Builds the shared form view URL from the stored ids and button id,
                            // with the values placed in the query without encoding.
                            String url = BaseInfo.URL + "/space-" + entId + "/form?module=" + appType + "&app=" + appId + "&form=" + recordId + "&buttonId=" + buttonId;
                            openUrl(url);
                            return Observable.just(false);
                        } else {
                            context.finish();
                            return Observable.just(false);
                        }
                    }

                });
    }

}
