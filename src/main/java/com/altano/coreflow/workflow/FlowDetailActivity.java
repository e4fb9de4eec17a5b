/*
 * Shows a single workflow instance's form and drives its save and submit actions. It reads the
 * workflow, instance and node ids from either a deep-link URI or intent extras. It then registers
 * per-form cache entries and may ask the server whether the app is a custom web page, which is
 * opened in a browser screen instead. Otherwise it inflates the detail layout, asks for
 * fine-location permission, and loads node data and flow info in parallel with RxJava zip. Main,
 * secondary, more and grid buttons all go through FlowOperateHandler callbacks that lead back into
 * submitNode, checkAndSubmit or finishing with a result, and submission may pass through SMS-code
 * or password dialogs. onDestroy removes the cache entries and EventBus registration made in
 * onCreate.
 */
package com.altano.coreflow.workflow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.CalculateButtonEvent;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormCache;
import com.altano.coreflow.cache.FormColorCache;
import com.altano.coreflow.cache.FormDataCache;
import com.altano.coreflow.cache.UnwriteFieldCache;
import com.altano.coreflow.cache.key.FormCacheKey;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.cache.key.FormDataCacheKey;
import com.altano.coreflow.cache.key.FormKey;
import com.altano.coreflow.entity.FormCacheBean;
import com.altano.coreflow.cache.util.CacheUtil;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.detail.listener.impl.DetailDataListener;
import com.altano.coreflow.entity.DetailOperateModel;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.adapter.OperateAdapter;
import com.altano.coreflow.info.util.SlaveCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.AppIdProvider;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FieldListProvider;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.inter.operate.impl.FlowOperateHandler;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.FieldMonitorLoader;
import com.altano.coreflow.proce.interfImpl.FlowNodeDetailMapper;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.proce.interfImpl.RealHandlerMapper;
import com.altano.coreflow.proce.interfImpl.VerifyCodeMapper;
import com.altano.coreflow.util.FlowAgentRealHandlerCacheUtil;
import com.altano.coreflow.util.FlowOperateUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.view.InputDialog;
import com.altano.coreflow.view.OperatePopupWindow;
import com.altano.coreflow.view.OperateView;
import com.altano.coreflow.view.PasswordDialog;
import com.altano.coreflow.workflow.adapter.FlowNodeAdapter;
import com.altano.coreflow.workflow.core.utils.MasterTableInfoUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.altano.permission.PermissionXUtil;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.messagecenter.MessageCenterAltServiceUtil;
import com.galveza.flowbase.api.ICoreFlowService;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.AppBaseConfig;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.SortField;
import com.galveza.flowbase.util.OperateUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.AlertDialog;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.alibaba.android.arouter.launcher.ARouter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Routed by ARouter under the detail path; implements the provider interfaces so helper classes
 * can read this screen's ids, keys and fields.
 */
@Route(path = "/coreflow/flow/detail")
public class FlowDetailActivity extends BaseActivity implements View.OnClickListener, ProgressDialogCallBack, FlowParamsProvider, FieldListProvider, FormKey, FormColorKey, EntIdProvider, AppIdProvider, FormCacheKey, FormDataCacheKey {
    public static final int ZERO_VALUE = 0;
    /**
     * Its operates list is indexed by grid position in onOperateItemClick, so it must hold the
     * grid's items before a grid tap arrives.
     */
    public OperateAdapter infoAdapter;
    public FlowNodeAdapter<FragmentActivity> nodeAdapter;
    public TextView titleView;
    public IconTextView moreButton;
    public Button submitButton;
    public Button saveButton;
    public Button secondaryButton;
    public Button mainButton;
    public Button retryButton;
    public RecyclerView recyclerView;
    public OperateView operateView;
    public LinearLayout errorContainer;
    public LinearLayout bottomLayout;
    public LinearLayout errorLayout;
    public View footerView;
    public View emptyView;
    public GridView operateGrid;
    public RelativeLayout rootLayout;
    public TextView errorText;
    public Operate operate;
    /**
     * Created in onCreate with its status set to actionType and handed to FlowNodeAdapter in
     * initViews.
     */
    public FormInfo formInfo;
    public FormCacheBean formCacheBean;
    /**
     * Built from "workflow" and workflowId only, so it does not depend on instanceId; removed from
     * FormCache in onDestroy.
     */
    public String formCacheKey;
    /**
     * Same construction as formCacheKey; also names the MMKV store that holds the DetailInfo
     * written in onCreate.
     */
    public String formDataKey;
    /**
     * Created with formDataKey and passed as detailListener to every FlowOperateHandler this
     * screen builds.
     */
    public DetailDataListener formDataListener;
    public String workflowId;
    public String instanceId;
    public String nodeId;
    /**
     * Passed unchanged to every operate handler; starts empty.
     */
    public String nodeFilter = "";
    /**
     * Comes from a "space-" URI segment, the "entId" extra, or the cached user when both are
     * empty.
     */
    public String entId;
    /**
     * Replaced in onCreate by getStringArrayListExtra, which yields null when the "nodeIds" extra
     * is absent.
     */
    public ArrayList<String> nodeIds = new ArrayList<>();
    /**
     * Supplies the main, secondary, shown and "more" operations; onEvent replaces it with each
     * calculateButton response.
     */
    public DetailOperateModel operateModel;
    /**
     * When true, Back finishes without setting RESULT_OK.
     */
    public boolean backNeedDelete = false;
    public String nodeFilter2 = "";
    /**
     * Copied into FlowAgentRealHandlerCacheUtil in onCreate and sent with the calculateButton,
     * save and submit requests.
     */
    public String realHandler = "";
    public String stepId = "";
    public boolean showLoading = true;
    /**
     * 1 means a new instance ("add"), and 0 means edit ("show" when nodeJudge is set); any other
     * value, including the default 2, means "show".
     */
    public int actionType = 2;
    /**
     * 标签id
     */
    public String labelId;
    /**
     * 标签名称
     */
    public String labelName;
    /**
     * When true with actionType 0, onCreate asks for the "show" operate mode instead of "edit".
     */
    public boolean nodeJudge = false;
    /**
     * When non-empty and the IS_XINGONG flag is set, onSubmitSuccess offers to exit or to continue
     * filling.
     */
    public String fieldsParam;

    /**
     * Holds the SMS code typed in the phone dialog; showPhoneVerify resets it to "" and
     * buildSubmitObservable passes it to submitFlow.
     */
    public String remark;
    public boolean isDirty = false;
    public boolean isProcessed = false;

    /**
     * While true, the openPay callback shows a "submitting" toast instead of saving again.
     */
    public boolean isSubmitting = false;

    /**
     * When true, Back returns RESULT_OK before finishing.
     */
    public boolean hasResult = false;
    /**
     * Stored under getFormKey in UnwriteFieldCache, but only when not creating a new instance.
     */
    public String unwriteField;
    public String titleHtml;
    public String pendingMessage;
    /**
     * Passed to operate handlers as pendingNote.
     */
    public String handlerKey;
    public List<SortField> sortFields;
    public String defaultTag = "";
    public String scId = "";
    /**
     * Set from the password dialog, sent with submitFlow, and cleared to "" when the dialog is
     * cancelled.
     */
    public String password;
    public Disposable disposable;

    public String lastOperateKey;

    /**
     * Source for getDisplayFields, getFields and getCurrentNode; cleared in onDestroy.
     */
    public List<FlowNode> flowNodes = new ArrayList<>();
    /**
     * Passed to operate handlers as rollbackId.
     */
    public String currentNodeIndex = "0";
    public int requestCode;
    public String extraParam = "";

    @Override
    public String getEntId() {
        return entId;
    }

    @Override
    public String getFormCacheKey() {
        return formCacheKey;
    }

    /**
     * For example, workflowId "42" gives "wf_42"; it does not include the instance id, unlike
     * getFormKey.
     */
    @Override
    public String getFormColorKey() {
        return "wf_" + workflowId;
    }

    @Override
    public String getFormDataCacheKey() {
        return formDataKey;
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }


    /**
     * Static setter that returns the value it stores, so callers can assign and test in one
     * expression.
     */
    public static boolean setProcessed(FlowDetailActivity activity, boolean processed) {
        activity.isProcessed = processed;
        return processed;
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The back button is checked before the double-click guard, so a back tap is never
        // swallowed by it.
        if (i == IdRes.back_layout) {
            Back();
            return;
        }
        // 防止用户多次点击 导致响应多次点击事件
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        if (i == IdRes.operate_view) {
            // Hides the divider before running the operation that the operate view currently
            // shows.
            operateView.setDividerVisible(false);
            handleOperate(operateModel.getShowButton());
        } else if (i == IdRes.more_button) {
            // The popup lists every "more" operation except EXPORT.
            List<Operate> operates = FlowOperateUtil.getMoreOperate(operateModel);
            OperateUtil.removeOperate(operates, "EXPORT");
            // Same callback mapping as handleOperate: save goes to submitNode, next goes to
            // checkAndSubmit, and refresh finishes with the delete flag.
            FlowOperateHandler moreOperate = new FlowOperateHandler(labelName, workflowId, instanceId, nodeId, nodeIds, stepId, nodeFilter, null) {
                @Override
                public void refresh() {
                    finishWithDelete(FlowDetailActivity.this);
                }

                @Override
                public void save(Handler.Callback callback) {
                    submitNode(callback);
                }

                @Override
                public void clear() {
                    finishAndRefresh();
                }

                @Override
                public void reset() {
                    finishAndRefresh();
                }

                @Override
                public void openComment() {
                    openMessageCenter(FlowDetailActivity.this);
                }

                @Override
                public void finishAndRefresh() {
                    FlowDetailActivity.this.setResult(RESULT_OK);
                    FlowDetailActivity.this.finish();
                }

                @Override
                public void openPay() {
                    if (isSubmitting) {
                        ToastUtil.getInstance().showShortToast(StringRes.submitting);
                        return;
                    }
                    submitNode(null);
                }

                @Override
                public void openNext() {
                    checkAndSubmit();
                }
            };
            // These fields are filled after construction and before the popup is shown, because
            // the handler reads them when an entry is chosen.
            moreOperate.activity = FlowDetailActivity.this;
            moreOperate.entId = entId;
            moreOperate.rollbackId = currentNodeIndex;
            moreOperate.realHandler = realHandler;
            moreOperate.pendingNote = handlerKey;
            moreOperate.detailListener = formDataListener;
            // The popup is anchored to the tapped more button.
            new OperatePopupWindow(this, operates, true, moreOperate).showAt(view);
        } else if (i == IdRes.secondary_button) {
            handleOperate(operateModel.getSecondaryButton());
        } else if (i == IdRes.main_button) {
            handleOperate(operateModel.getMainButton());
        }
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; without that call the activity would stay
        // registered after it is destroyed.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        Uri data = intent.getData();

        // Set to true only when a workflowId is found; it guards all setup and loading below.
        boolean isFormFlag = false;
        if (data != null) {
            List<String> segments = data.getPathSegments();

            // A path such as /space-abc/form gives entId "abc"; any other path leaves entId to the
            // user-cache fallback.
            if (segments.size() >= 2 && segments.get(0).startsWith("space-")) {
                if ("form".equals(segments.get(1))) {
                    entId = segments.get(0).replace("space-", "");
                }
            }

            workflowId = data.getQueryParameter("app");
            instanceId = data.getQueryParameter("form");
            // A deep link without a usable "form" id opens a new instance (actionType 1);
            // otherwise the instance is shown.
            if (FormDataUtil.isEmptyInstanceId(instanceId)) {
                actionType = 1;
            } else   {
                actionType = 2;
            }
        } else {
            // In the extras path, missing string extras give null; the checks below turn nodeId,
            // labelId, labelName, stepId and scId into "".
            workflowId = intent.getStringExtra("workflowId");
            instanceId = intent.getStringExtra("instanceId");
            nodeId = intent.getStringExtra("nodeId");
            actionType = intent.getIntExtra("action", 2);
            labelId = intent.getStringExtra("labelId");
            labelName = intent.getStringExtra("labelName");
            entId = intent.getStringExtra("entId");
            nodeJudge = intent.getBooleanExtra("nodeJudge", false);
            stepId = intent.getStringExtra("stepid");
            scId = intent.getStringExtra("scId");
            fieldsParam = intent.getStringExtra("fields");
            nodeIds = getIntent().getStringArrayListExtra("nodeIds");
            unwriteField = intent.getStringExtra("unwriteField");
            realHandler = intent.getStringExtra("real_handler");
            // The same value is shared through the util cache for other flow code; onDestroy
            // clears it.
            FlowAgentRealHandlerCacheUtil.setReal_handler(realHandler);
            backNeedDelete = intent.getBooleanExtra("backNeedDelete", false);
        }

        if (TextUtils.isEmpty(entId)) {
            // Falls back to the logged-in user's enterprise id stored under CacheKey_USER.
            User user = (User) Cache.get("CacheKey_USER");
            entId = user.getEntId();
        }

        if (nodeId == null) {
            nodeId = "";
        }
        if (labelId == null) {
            labelId = "";
        }
        if (labelName == null) {
            labelName = "";
        }
        if (stepId == null) {
            stepId = "";
        }
        if (scId == null) {
            scId = "";
        }
        // getFormKey includes instanceId, so the unwritable-field list is kept per instance; it is
        // skipped for new instances.
        if (actionType != 1 && !TextUtils.isEmpty(unwriteField)) {
            UnwriteFieldCache.get().add(getFormKey(), unwriteField);
        }

        if (TextUtils.isEmpty(workflowId)) {
            // Without a workflow id there is nothing to load, so the screen closes and isFormFlag
            // stays false.
            finish();
        } else {

            formInfo = new FormInfo();
            formInfo.setStatus(actionType);
            isFormFlag = true;
        }


        if (isFormFlag) {

            formCacheBean = new FormCacheBean();
            formCacheBean.setEntId(entId);
            formCacheBean.setAppId(workflowId);
            // Both keys depend only on workflowId, so two open detail screens of the same workflow
            // use the same entries.
            this.formCacheKey = CacheUtil.buildFormCacheKey("workflow", this.workflowId);
            FormCache.get().add(this.formCacheKey, formCacheBean);
            formDataKey = CacheUtil.buildFormDataKey("workflow", this.workflowId);
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setAppType("workflow");
            detailInfo.setAppId(workflowId);
            detailInfo.setEntId(entId);
            formDataListener = new DetailDataListener(formDataKey);
            // Stores the DetailInfo under "detail" in the MMKV instance named by formDataKey,
            // where other detail code can read it.
            MMKV.mmkvWithID(formDataKey).encode("detail", detailInfo);
            // For example, actionType 1 gives "add", 0 without nodeJudge gives "edit", 0 with
            // nodeJudge gives "show", and 2 gives "show".
            String operate;
            if (actionType == 1) {
                operate = "add";
            } else if (actionType == 0)
                if (!nodeJudge)
                    operate = "edit";
                else
                    operate = "show";
            else {
                operate = "show";
            }
            // Callers can pass isNeedLoadAppInfo=false to skip the config request and go straight
            // to the native layout.
            if (getIntent().getBooleanExtra("isNeedLoadAppInfo", true)) {
                FlowRequestApi.loadAppBaseConfig(entId, "workflow", workflowId, "app", "form", instanceId, operate, new AyResponseCallback<AppBaseConfig>() {
                    @Override
                    public void onSuccess(AppBaseConfig appBaseConfig) {
                        super.onSuccess(appBaseConfig);
                        // A custom app is shown as a web page: the URL is adjusted, a browser
                        // activity is opened, and this activity finishes.
                        if (appBaseConfig.isCustom()) {
                            String subPageType = getIntent().getStringExtra("subPageType");
                            String url = appBaseConfig.getUrl();
                            if (!TextUtils.isEmpty(subPageType)) {
                                // For example, "a/page" with subPageType "list" becomes
                                // "a/page?subPageType=list", and "a/page?x=1" becomes
                                // "a/page?x=1&subPageType=list".
                                if (!url.contains("?")) {
                                    url = url + "?subPageType=" + subPageType;
                                } else {
                                    url = url + "&subPageType=" + subPageType;
                                }
                            }

                            if ("directSkip".equals(appBaseConfig.getJumpType())) {
                                ICoreFlowService service = CoreFlowServiceUtil.getFlowService();
                                // For directSkip apps, the core flow service rewrites the URL
                                // using the instance and node ids.
                                url = service.directSkipUrlForDetail(url, instanceId, nodeId);
                            }
                            if (!TextUtils.isEmpty(url)){
                                // isEdit is added only to URLs under BaseInfo.URL: "1" in edit
                                // mode (actionType 0), otherwise "0", with no extra "&" when the
                                // URL already ends with one.
                                if (url.startsWith(BaseInfo.URL)){
                                    if (url.endsWith("&")){
                                        url= url+"isEdit="+(actionType==0?"1":"0");
                                    }else {
                                        url= url+"&isEdit="+(actionType==0?"1":"0");
                                    }

                                }

                            }
                            WebBrowserParam webBrowserParam = new WebBrowserParam();
                            webBrowserParam.setUrl(url);
                            ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                                    .withParcelable("webBrowserParam", webBrowserParam)
                                    .withTransition(0, 0)
                                    .navigation();

                            // Both calls suppress the transition, so the switch to the web page
                            // shows no animation.
                            finishWithNoAnim();
                            overridePendingTransition(0, 0);
                        } else {
                            // The order matters: initViews needs the inflated layout, and the
                            // permission callback starts loading, which needs the bound views.
                            setContentView(LayoutRes.activity_flow_detail);
                            initViews();
                            FlowCache.pushCache();
                            requestLocationPermission();
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // The native layout is inflated on any failure so that either the error
                        // view or the normal form can be shown.
                        setContentView(LayoutRes.activity_flow_detail);
                        initViews();
                        // This error code turns the screen into the error view with the server's
                        // message; other failures still load the form.
                        if (e.code == 6140027) {
                            showError(e.message);
                        } else {
                            FlowCache.pushCache();
                            requestLocationPermission();
                        }
                    }
                });
            } else {
                setContentView(LayoutRes.activity_flow_detail);
                initViews();
                FlowCache.pushCache();
                requestLocationPermission();
            }

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the cache registrations made in onCreate, including the per-instance
        // unwritable-field entry and the shared real-handler value.
        FormCache.get().remove(formCacheKey);
        FormDataCache.get().remove(formDataKey);
        flowNodes.clear();
        FlowCache.getInstance().clear();
        FlowCache.reset();
        SlaveCache.getInstance().clear();
        UnwriteFieldCache.get().remove(getFormKey());
        FlowAgentRealHandlerCacheUtil.cleanCache();
        FormColorCache.get().remove();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Recomputes the operation buttons when a field changes; it runs only in edit mode and only
     * for field ids in the monitor list loaded in onLocationPermissionResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CalculateButtonEvent calculateButtonEvent) {
        String event_fieldId = calculateButtonEvent.fieldId;
        if (!TextUtils.isEmpty(event_fieldId)) {
            if(actionType==0){
                //判断监控列表是否有这个fieldId
                List<String> fieldMonitorList = FlowCache.getInstance().getFieldMonitorList();
                // The loop does not stop at the first match, so an id listed more than once sends
                // one request per match.
                for(int x = 0;x < fieldMonitorList.size();x++){
                    if(fieldMonitorList.get(x).equals(event_fieldId)){
                        String ent = entId;
                        String appType = "workflow";
                        String appId = workflowId;
                        String instanceId = this.instanceId;
                        String key = nodeId;
                        String realHandler = this.realHandler;
                        List<Field> displayFields = getDisplayFields();
                        // The response replaces operateModel; the existing button views are not
                        // updated in this callback.
                        AyResponseCallback<DetailOperateModel> ayResponseCallback = new AyResponseCallback<DetailOperateModel>(){
                            @Override
                            public void onSuccess(DetailOperateModel detailOperateModel) {
                                super.onSuccess(detailOperateModel);
                                operateModel=detailOperateModel;
                            }
                        };
                        // Records a table id each time it differs from the previous field's; for
                        // example, fields in tables A, A, B, A give [A, B, A].
                        ArrayList<String> tables_id = new ArrayList<>();
                        for (int i = 0; i < displayFields.size(); i++) {
                            if (i == 0) {
                                tables_id.add(displayFields.get(i).getTable_id());
                            } else {
                                if (!displayFields.get(i).getTable_id().equals(displayFields.get(i - 1).getTable_id())) {
                                    tables_id.add(displayFields.get(i).getTable_id());
                                }
                            }
                        }
                        Map<String, Map<String, Object>> formData = new HashMap<>();
                        Map<String, Object> current = new HashMap<>();
                        // Each table id maps to a map holding every display field's value keyed by
                        // schema id; a repeated table id overwrites its earlier entry.
                        for (String tableId : tables_id) {
                            Map<String, Object> value = new HashMap<>();
                            for (Field field : displayFields) {
                                value.put(field.getSchema().getId(), field.getValue().getValue());
                            }
                            current.put(tableId, value);
                            // formData only ever holds "tablesMap", so params.formData is the
                            // current map, or null when there are no display fields.
                            formData.put("tablesMap", current);
                        }
                        Map<String, Object> params = new HashMap<>();
                        params.put("instanceId", instanceId);
                        params.put("nodeKey", key);
                        params.put("realHandler", realHandler);
                        params.put("formData", formData.get("tablesMap"));
                        params.put("client","app");
                        // The params are sent as a JSON body alongside the enterprise, app type
                        // and app id path values.
                        RequestBody changeMap = RequestBody.create(MediaType.get("application/json; charset=utf-8"), JSON.toJSONString(params));
                        System.out.println(JSON.toJSONString(params));
                        // RealHandlerMapper receives the same realHandler that was put into the
                        // body.
                        Rx.req(RetrofitManager.create(AppConfigApi.class).calculateButton(ent, appType, appId, changeMap), new RealHandlerMapper(realHandler)).subscribe(ayResponseCallback);
                    }
                }
            }
        }
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public List<Field> getDisplayFields() {
        List<Field> list = new ArrayList<>();
        for (FlowNode flowNode : flowNodes) {
            List<Field> fields = flowNode.fields;
            if (fields != null) {
                list.addAll(fields);
            }
        }
        return list;
    }


    public final void requestLocationPermission() {
        // The loading chain only starts from the permission result callback.
        PermissionXUtil.progressWithReason(this, "android.permission.ACCESS_FINE_LOCATION").request((allGranted, grantedList, deniedList) -> onLocationPermissionResult(allGranted, grantedList, deniedList));
    }

    public final void onLocationPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        // Denying the permission closes the screen; loading happens only when every requested
        // permission is granted.
        if (allGranted) {
            Observable<Boolean> flowDetailObs;
            if (actionType == 1) { // 新建
                // A new instance is created on the server first, then mapped to node detail and
                // initialized with this activity.
                flowDetailObs = Rx.reqInBack(RetrofitManager.create(WorkflowApi.class).createFlowInstance(entId, workflowId))
                        .map(new FlowNodeDetailMapper())
                        .map(new FlowDetailInitializer(this));
            } else {
                // Existing instances fetch node and label data, filtered by node, label, scId and
                // real handler.
                flowDetailObs = FlowNodeViewUtil.fetchNodeLabelInfo(entId, workflowId, instanceId, nodeId, labelId,scId, realHandler)
                        .map(new FlowDetailDataMapper(this));
            }
            Observable<String> flowInfoObs = FlowNodeViewUtil.fetchFlowInfo(entId, workflowId)
                    .map(new FlowDetailInfoFunction(this));
            // zip waits for both the node data and the flow info before FieldStatusBindFunction
            // combines them; DetailLoadChain then runs, and results reach the callback on the main
            // thread.
            Observable.zip(flowDetailObs, flowInfoObs, new FieldStatusBindFunction(this))
                    .flatMap(new DetailLoadChain(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FlowDetailResponseCallback(this, this));

            AyResponseCallback<String> ayResponseCallback = new FlowDetailStringCallback(this);
            // Loads the monitored field ids that onEvent checks; this runs alongside the main
            // load.
            Rx.req(RetrofitManager.create(AppConfigApi.class).getFieldMonitor(entId, "workflow", workflowId), new FieldMonitorLoader()).subscribe(ayResponseCallback);
        } else {
            finish();
        }
    }


    public final void initViews() {
        // Must run after setContentView, otherwise every findViewById here returns null.
        titleView = findViewById(IdRes.title_view);
        operateView =  findViewById(IdRes.operate_view);
        moreButton = findViewById(IdRes.more_button);

        View leftLayout =  findViewById(IdRes.back_layout);
        recyclerView =  findViewById(IdRes.recycler_view);
        submitButton =  findViewById(IdRes.submit_button);
        saveButton = findViewById(IdRes.save_button);
        bottomLayout =  findViewById(IdRes.bottom_layout);
        footerView = findViewById(IdRes.footer_view);
        operateGrid =  findViewById(IdRes.operate_grid);
        emptyView = findViewById(IdRes.empty_view);
        secondaryButton = findViewById(IdRes.secondary_button);
        mainButton = findViewById(IdRes.main_button);
        errorLayout = findViewById(IdRes.error_layout);
        errorContainer = findViewById(IdRes.error_container);
        retryButton = findViewById(IdRes.retry_button);
        rootLayout = findViewById(IdRes.root_layout);
        errorText =findViewById(IdRes.error_text);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives formInfo, whose status is actionType.
        nodeAdapter = new FlowNodeAdapter<>(this, formInfo);

        leftLayout.setOnClickListener(this);
        operateView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Submit and save use their own handlers with a fast-click guard instead of going through
        // onClick.
        submitButton.setOnClickListener(this::onSubmitClick);
        saveButton.setOnClickListener(this::onSaveClick);

        operateGrid.setOnItemClickListener((parent, view, position, id) -> onOperateItemClick(parent, view, position, id));
        secondaryButton.setOnClickListener(this);
        mainButton.setOnClickListener(this);

        // 初始的时候 隐藏掉 按钮的布局
        operateView.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    public final void onOperateItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is looked up in infoAdapter by grid position.
        Operate operate = infoAdapter.operates.get(position);
        // The entry with this type opens a dialog of the remaining operations instead of running
        // an operation itself.
        if ("搜索应用".equals(operate.type)) {
            List<Operate> operates = FlowOperateUtil.getMoreOperate(operateModel);
            // Skips the first 5 operations when there is neither a main nor a secondary button,
            // otherwise the first 2; for example, 8 operations with a main button leave indexes 2
            // to 7. subList throws when the list is shorter than the offset.
            List<Operate> moreOperates = operateModel.getMainButton() == null && operateModel.getSecondaryButton() == null ? operates.subList(5, operates.size()) : operates.subList(2, operates.size());
            if (operateModel.getMainButton() != null) {
                // subList is a view, so these removals also change the list returned by
                // getMoreOperate.
                OperateUtil.removeOperate(moreOperates, operateModel.getMainButton().type);
            }
            if (operateModel.getSecondaryButton() != null) {
                OperateUtil.removeOperate(moreOperates, operateModel.getSecondaryButton().type);
            }
            OperateUtil.removeOperate(moreOperates, "EXPORT");
            FlowDetailOperateHandler moreOperate = new FlowDetailOperateHandler(this, labelName, workflowId, instanceId, nodeId, nodeIds, stepId, nodeFilter, null);
            moreOperate.activity = this;
            moreOperate.entId = entId;
            moreOperate.rollbackId = currentNodeIndex;
            moreOperate.realHandler = realHandler;
            moreOperate.pendingNote = handlerKey;
            moreOperate.detailListener = formDataListener;
            FlowNodeViewUtil.showOperateDialog(this, moreOperates, moreOperate);
            return;
        }

        handleOperate(operate);
    }


    /**
     * Static setter that returns the value it stores.
     */
    public static boolean setNodeJudge(FlowDetailActivity activity, boolean nodeJudge) {
        activity.nodeJudge = nodeJudge;
        return nodeJudge;
    }

    @Override
    public Map<String, Object> getFlowParams() {
        // Default-value info comes from the current node's instance id and fields, or from empty
        // values when no node is marked current.
        Node node = getCurrentNode();
        if (node == null) {
            return MasterTableInfoUtil.getDefaultValueInfo("", "", null);
        }
        return MasterTableInfoUtil.getDefaultValueInfo("", node.instance_id, node.fields);
    }

    @Override
    public String getUrl() {
        // Returns the current node's instance id, or "" when no node is marked current.
        Node node = getCurrentNode();
        if (node == null) {
            return "";
        }
        return node.instance_id;
    }


    public final FlowNode getCurrentNode() {
        // Returns the first node flagged as current; later flagged nodes are ignored.
        for (FlowNode node : flowNodes) {
            if (node.is_current_node) {
                return node;
            }
        }
        return null;
    }

    @Override
    public String getAppId() {
        return workflowId;
    }

    /**
     * Reuses the original intent to open a fresh copy of this screen for continued filling, then
     * closes this one.
     */
    private void restartActivity(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        Intent intent = getIntent();
        intent.setClass(this, FlowDetailActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public List<Field> getFields() {
        // Returns a new list, so callers may change it without touching the node's own field list.
        List<Field> list = new ArrayList<>();
        Node node = getCurrentNode();
        if (node != null) {
            List<Field> fields = node.fields;

            if (fields != null) {
                list.addAll(fields);
            }
        }
        return list;
    }

    public final void showError(String error) {
        // Re-centres the title and swaps the list for the error container; the retry button only
        // closes the screen.
        errorLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.RIGHT_OF);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(StringRes.error_title);
        recyclerView.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        TextView errorMsg = findViewById(IdRes.error_message);
        errorMsg.setText(error);
        retryButton.setOnClickListener(view -> onBackClick(view));

    }

    private void onSubmitClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            checkAndSubmit();
        }
    }

    private void onSaveClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            submitNode(null);
        }
    }

    private void onBackClick(View v) {
        finish();
    }


    /**
     * Full submit path: checks next-step users and then slave tables, loads field data, fetches
     * details with the submit flag, and on success reloads the node on the main thread.
     */
    public final void checkAndSubmit() {
        Observable.just(Boolean.TRUE)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new Function<Boolean, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> apply(Boolean aBoolean) {
                        FlowNode node = getCurrentNode();

                        // Index 0 holds the pass flag and index 1 the NodeVerifyFail; slave tables
                        // are checked only if the user check passed.
                        Object[] verifyArray = FlowNodeViewUtil.verifyNextUsers(node);

                        if ((boolean) verifyArray[0]) {
                            verifyArray = FlowNodeViewUtil.verifySlaves(node.slaves);
                        }

                        if (!(boolean) verifyArray[0]) { // 验证失败
                            // Switches to the main thread for VerifyFailNodeMapper, then back to
                            // IO for the rest of the chain.
                            return Observable.just((NodeVerifyFail) verifyArray[1])
                                    .subscribeOn(Rx.createIOScheduler())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new VerifyFailNodeMapper(FlowDetailActivity.this, node))
                                    .observeOn(Rx.createIOScheduler());
                        } else {
                            return Observable.just(new Object[]{true, node});
                        }
                    }
                })
                .flatMap(new Function<Object[], Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> apply(Object[] objects) {
                        return Observable.just(objects)
                                .subscribeOn(Rx.createIOScheduler())
                                .observeOn(Rx.createIOScheduler())
                                .flatMap(new FlowDetailFieldLoader(FlowDetailActivity.this));
                    }
                })
                .flatMap(new Function<Object[], Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> apply(Object[] objects) {
                        return Observable.just(objects)
                                .subscribeOn(Rx.createIOScheduler())
                                .observeOn(Rx.createIOScheduler())
                                .flatMap(new DetailFetchFunction(FlowDetailActivity.this, true));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Object[]>(FlowDetailActivity.this){
                    @Override
                    public void onSuccess(final Object[] verifyResult) {
                        boolean verified = (Boolean) verifyResult[0];
                        if (verified) {
                            // A failed check emits false, so only a passing result schedules
                            // reloadNode, 50 ms later on the main thread.
                            new Handler().postDelayed(() ->
                            {
                                reloadNode(FlowDetailActivity.this, (FlowNode) verifyResult[1]);
                            }, 50);
                        }
                    }


                    @Override
                    public void onFail(ApiException responseThrowable) {
                        // Replaces the default failure handling with an error toast showing the
                        // server message.
                        ToastUtil.getInstance().showToast(responseThrowable.message, ToastUtil.TOAST_TYPE.ERROR);
                    }
                });
    }

    public static void reloadNode(FlowDetailActivity activity, FlowNode node) {
        // Collects slave-table data, then runs the node submit step; DetailSubmitCallback receives
        // the result.
        Observable.just(node)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new SlaveCollectFunc(activity))
                .flatMap(new FlowDetailNodeFunction(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DetailSubmitCallback(activity, activity));
    }


    /**
     * Save path: verifies the node only when it has next-user data; otherwise FinishAndResetMapper
     * runs. The node is then saved with the "save" operation, and the caller's callback is passed
     * on to FlowSubmitCallback.
     */
    public final void submitNode(Handler.Callback callback) {
        Observable.just(Boolean.TRUE)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new Function<Boolean, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> apply(Boolean aBoolean) {
                        FlowNode node = getCurrentNode();
                        // Without a current node or next-user data, the save does not verify and
                        // goes through FinishAndResetMapper.
                        if (node != null && node.node_next_user != null)
                        {
                            Object[] verifyNode = FlowNodeViewUtil.verifyNode(node);

                            if (!(Boolean) verifyNode[0]) {
                                return Observable.just((NodeVerifyFail) verifyNode[1])
                                        .subscribeOn(Rx.createIOScheduler())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(new NodeVerifyFailWrapFunction(this, node))
                                        .observeOn(Rx.createIOScheduler());
                            } else {
                                return Observable.just(new Object[]{true, node});
                            }
                        } else {
                            return Observable.just(true)
                                    .subscribeOn(Rx.createIOScheduler())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new FinishAndResetMapper(FlowDetailActivity.this))
                                    .observeOn(Rx.createIOScheduler());
                        }
                    }
                })
                .flatMap(new Function<Object[], Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> apply(Object[] objects) {
                        return Observable.just(objects)
                                .subscribeOn(Rx.createIOScheduler())
                                .observeOn(Rx.createIOScheduler())
                                .flatMap(new FlowDetailFieldLoader(FlowDetailActivity.this));
                    }
                })
                .flatMap(new Function<Object[], Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> apply(Object[] objects) {
                        return Observable.just(objects)
                                .subscribeOn(Rx.createIOScheduler())
                                .observeOn(Rx.createIOScheduler())
                                .flatMap(new DetailFetchFunction(FlowDetailActivity.this, false));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Object[]>(FlowDetailActivity.this){
                    @Override
                    public void onSuccess(Object[] operates) {

                        boolean verifyResult = (Boolean) operates[0];
                        // The save request is sent only when the earlier steps report success.
                        if (verifyResult) {
                            Observable<Object[]> objectsObservable = FlowRequestApi.operateFlow(entId, realHandler, (FlowNode) operates[1], "save", null).observeOn(AndroidSchedulers.mainThread());
                            objectsObservable.subscribe(new FlowSubmitCallback(FlowDetailActivity.this, FlowDetailActivity.this, callback));
                        }
                    }


                    @Override
                    public void onFail(ApiException responseThrowable) {
                        // Callers that pass a callback get no error toast here; the toast appears
                        // only for plain saves.
                        if (callback == null) {
                            ToastUtil.getInstance().showToast(responseThrowable.message, ToastUtil.TOAST_TYPE.ERROR);
                        }
                    }
                });
    }


    /**
     * Static setter that returns the value it stores.
     */
    public static boolean setDirty(FlowDetailActivity activity, boolean dirty) {
        activity.isDirty = dirty;
        return dirty;
    }


    /**
     * Static setter; when false, a successful submit reports success immediately instead of
     * showing progress and polling.
     */
    public static boolean setLoading(FlowDetailActivity activity, boolean showLoading) {
        activity.showLoading = showLoading;
        return showLoading;
    }

    @Override
    public String getFormKey() {
        // For example, workflowId "42" and instanceId "7" give "wf_42_7"; a null instanceId gives
        // "wf_42_null".
        return "wf_" + workflowId + "_" + instanceId;
    }


    public static boolean setHasResult(FlowDetailActivity activity, boolean hasResult) {
        activity.hasResult = hasResult;
        return hasResult;
    }

    @Override
    public void Back() {
        if (!FastClickUtil.isFastDoubleClick()) {
            closeSoftKeyboard();
            // New instances and screens opened with backNeedDelete close without a result; only
            // hasResult adds RESULT_OK.
            if (actionType == 1 || backNeedDelete) {
                finish();
                return;
            }

            if (hasResult) {
                setResult(RESULT_OK);
                finish();
                return;
            }
            finish();
        }
    }


    /**
     * Returns RESULT_OK with a "delete" extra set to true so the caller can tell a removal from a
     * normal refresh.
     */
    public static void finishWithDelete(FlowDetailActivity activity) {
        Intent intent = new Intent();
        intent.putExtra("delete", true);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    public final void onSubmitSuccess(String message) {
        // Cache.get must hold a Boolean under IS_XINGONG, because the cast unboxes it and a
        // missing value throws.
        if ((boolean) Cache.get("IS_XINGONG")) {
            if (!TextUtils.isEmpty(fieldsParam)) {
                if (ContextUtil.activityAvaliable(this)) {
                    // With fieldsParam set, a dialog is built that offers exit (RESULT_OK and
                    // finish) or continue filling (restart with the same intent).
                    final AlertDialog mDialog = new AlertDialog(this);
                    mDialog.setMessage(StringRes.submit_finish_message);
                    mDialog.setPositiveButton(getString(StringRes.exit), (View v) -> dismissAndFinish(mDialog, v));
                    mDialog.setNegativeButton(getString(StringRes.continue_fill), (View v) -> restartActivity(mDialog, v));
                } else {
                    if (!"".equals(message)) {
                        ToastUtil.getInstance().showToast(message, ToastUtil.TOAST_TYPE.SUCCESS);
                    }
                    // In the flagged branches without the dialog, the result is set but the
                    // activity stays open.
                    setResult(RESULT_OK);
                }
            } else {
                if (!"".equals(message)) {
                    ToastUtil.getInstance().showToast(message, ToastUtil.TOAST_TYPE.SUCCESS);
                }
                setResult(RESULT_OK);
            }

        } else {
            // Without the flag, every success shows the toast, sets RESULT_OK and closes the
            // screen.
            ToastUtil.getInstance().showToast(message, ToastUtil.TOAST_TYPE.SUCCESS);
            setResult(RESULT_OK);
            finish();
        }
    }

    private void dismissAndFinish(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    public final void onPhoneConfirm(final InputDialog inputDialog, final FlowNode flowNode, final String phone, View view) {
        String getTxt = inputDialog.inputView.getText().toString();

        // An empty code shows a toast and opens a new verification dialog for the same phone.
        if (TextUtils.isEmpty(getTxt)) {
            ToastUtil.getInstance().showShortToast(StringRes.verify_code_empty);
            showPhoneVerify(flowNode, phone);
        } else {
            // The code travels to submitFlow through the remark field.
            remark = getTxt;
            buildSubmitObservable(flowNode)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AyResponseCallback<Object[]>(this) {
                        @Override
                        public void onFail(ApiException responseThrowable) {
                            // Code 1006 shows the prohibited-submit dialog instead of a toast.
                            if (responseThrowable.code == 1006) { // 禁止提交
                                FormDialogUtil.showProhibitedSubmit(FlowDetailActivity.this, responseThrowable.message);
                                return;
                            }
                            ToastUtil.getInstance().showToast(responseThrowable.message, ToastUtil.TOAST_TYPE.ERROR);
                        }
                    });
        }
    }


    public final void onPasswordInput(final PasswordDialog passwordDialog, final FlowNode flowNode, View view) {
        // The password is stored before the request is built, because buildSubmitObservable reads
        // the field.
        password = passwordDialog.getPassword();
        buildSubmitObservable(flowNode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Object[]>(this) {
                    @Override
                    public void onFail(ApiException responseThrowable) {
                        if (responseThrowable.code == 1006) { // 禁止提交
                            FormDialogUtil.showProhibitedSubmit(FlowDetailActivity.this, responseThrowable.message);
                            return;
                        }
                        ToastUtil.getInstance().showToast(responseThrowable.message, ToastUtil.TOAST_TYPE.ERROR);
                    }
                });
        // The dialog is dismissed right after the request starts; a wrong password opens a new
        // dialog from buildSubmitObservable.
        passwordDialog.dialog.dismiss();
    }

    private void clearPassword(View view) {
        password = "";
    }


    /**
     * Submits the node. A success result either starts progress polling or reports success. A
     * failure result asks for verification: index 1 is "isPassword" with a try count at index 2,
     * or else the phone number for SMS.
     */
    public final Observable<Object[]> buildSubmitObservable(final FlowNode flowNode) {
        return FlowRequestApi.submitFlow(entId, flowNode, remark, realHandler, password)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object[], Object[]>() {
                    @Override
                    public Object[] apply(Object[] apply) {
                        if ((Boolean) apply[0]) {
                            if(showLoading) {
                                showProgress(false);
                                // intervalRange(0, 5, 0, 2, SECONDS) emits 0 through 4, the first
                                // right away and then every 2 seconds, so the last tick comes at 8
                                // seconds.
                                Observable.intervalRange(0, 5, 0, 2, TimeUnit.SECONDS).subscribe(new FlowDetailSubmitObserver(FlowDetailActivity.this));
                            }else{
                                onSubmitSuccess(getString(StringRes.submit_success));
                            }
                            // The returned array only reports whether the submit went through;
                            // verification is handled by the dialogs opened here.
                            return new Object[]{true};
                        } else {
                            if ("isPassword".equals(apply[1])) {
                                showPasswordDialog(flowNode, (int) apply[2]);
                            } else {
                                showPhoneVerify(flowNode, (String) apply[1]);
                            }
                            return new Object[]{false};
                        }
                    }
                })
                .observeOn(Rx.createIOScheduler());
    }


    public final void showPasswordDialog(FlowNode flowNode,int verifyCount) {
        PasswordDialog.PasswordDialogBuilder passwordDialogBuilder = new PasswordDialog.PasswordDialogBuilder();
        passwordDialogBuilder.context = FlowDetailActivity.this;
        passwordDialogBuilder.title = getString(StringRes.verify_title);
        passwordDialogBuilder.message = getString(StringRes.password_verify_message);
        String info = getString(StringRes.password_verify_info);
        passwordDialogBuilder.infoText = info;
        passwordDialogBuilder.infoColor = getResources().getColor(ColorRes.info_text_color);
        // 1000 * 60 gives a 60-second countdown.
        passwordDialogBuilder.countDownMillis = 1000 * 60;
        if (passwordDialogBuilder.context == null) {
            throw new IllegalArgumentException(AppResourceUtils.getResourceString(StringRes.context_required));
        }
        PasswordDialog passwordDialog = new PasswordDialog(passwordDialogBuilder);
        // A count of 1 or 2 shows a wrong-password toast; 3 or more shows a warning inside the
        // dialog; 0 shows neither.
        if(verifyCount>0&&verifyCount<3){
            ToastUtil.getInstance().showShortToast(StringRes.password_wrong);
        }else if(verifyCount>=3){
            String mg = getString(StringRes.password_wrong_too_many);
            passwordDialog.showWarning(mg,getResources().getColor(ColorRes.warning_text_color));
        }
        passwordDialog.onConfirmListener = view -> onPasswordInput(passwordDialog, flowNode, view);
        passwordDialog.onCancelListener = view -> clearPassword(view);
        passwordDialog.show();
    }


    public final void showPhoneVerify(FlowNode flowNode, String phone) {
        // The remark is cleared so an old code is not sent with the next submit.
        remark = "";
        InputDialog inputDialog2;
        // With no phone number on file, the dialog has no input and its confirm button opens the
        // bind-phone page.
        if (TextUtils.isEmpty(phone)) {
            InputDialog.InputDialogBuilder inputDialogBuilder = new InputDialog.InputDialogBuilder();
            inputDialogBuilder.context = FlowDetailActivity.this;
            inputDialogBuilder.title = getString(StringRes.verify_title);
            inputDialogBuilder.message = getString(StringRes.bind_phone_message);
            inputDialogBuilder.showInput = false;
            inputDialog2 = inputDialogBuilder.build();

            inputDialog2.onConfirmListener = view -> AyPrivateServiceUtil.navigateBindPhonePage("0", true);
            inputDialog2.show();
        } else {
            String info = getString(StringRes.verify_code_sent_message);
            String format;
            // An 11-character number is masked; for example, "12345678901" becomes "123****8901",
            // while other lengths are shown as they are.
            if (phone.length() == 11) {
                format = String.format(info, phone.substring(0, 3) + "****" + phone.substring(7));
            } else {
                format = String.format(info, phone);
            }
            InputDialog.InputDialogBuilder inputDialogBuilder = new InputDialog.InputDialogBuilder();
            inputDialogBuilder.context = FlowDetailActivity.this;
            inputDialogBuilder.title = getString(StringRes.verify_title);
            inputDialogBuilder.message = format;
            inputDialogBuilder.showInput = true;
            inputDialogBuilder.inputType = 2;
            inputDialogBuilder.countDownMillis = 1000 * 60;
            inputDialog2 = inputDialogBuilder.build();

            inputDialog2.onConfirmListener = view -> onPhoneConfirm(inputDialog2, flowNode, phone, view);
            // Sending a code starts the dialog countdown only after the SMS request succeeds.
            inputDialog2.onSendCodeListener = view -> sendVerifyCode(phone, inputDialog2, view);
            inputDialog2.show();
        }
    }


    public final void sendVerifyCode(String phone, final InputDialog inputDialog2, View view) {
        // Asks the server to send an SMS to the phone and maps the reply with VerifyCodeMapper.
        Rx.reqInBack(RetrofitManager.create(WorkflowApi.class).getSafetySms(entId, phone))
                .map(new VerifyCodeMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        inputDialog2.startCountDown();
                    }


                    @Override
                    public void onFail(ApiException responseThrowable) {
                        super.onFail(responseThrowable);
                        // After the default failure handling, a short toast reports that sending
                        // the code failed.
                        ToastUtil.getInstance().showShortToast(StringRes.send_code_failed);
                    }
                });
    }


    public final void handleOperate(Operate operate) {
        // Maps handler callbacks onto this screen: refresh finishes with the delete flag, and save
        // runs submitNode with the handler's callback. Clear and reset finish with RESULT_OK, and
        // next runs the full submit.
        FlowOperateHandler operateHandler = new FlowOperateHandler(labelName, workflowId, instanceId, nodeId, nodeIds, stepId, nodeFilter, null) {
            @Override
            public void refresh() {
                finishWithDelete(FlowDetailActivity.this);
            }

            @Override
            public void save(Handler.Callback callback) {
                submitNode(callback);
            }

            @Override
            public void clear() {
                finishAndRefresh();
            }

            @Override
            public void reset() {
                finishAndRefresh();
            }

            @Override
            public void openComment() {
                openMessageCenter(FlowDetailActivity.this);
            }

            @Override
            public void finishAndRefresh() {
                FlowDetailActivity.this.setResult(RESULT_OK);
                FlowDetailActivity.this.finish();
            }

            @Override
            public void openPay() {
                // Blocks a second save while isSubmitting is true.
                if (isSubmitting) {
                    ToastUtil.getInstance().showShortToast(StringRes.submitting);
                    return;
                }
                submitNode(null);
            }

            @Override
            public void openNext() {
                checkAndSubmit();
            }
        };
        // These fields are filled before handleOperate runs, because the handler reads them while
        // handling the operation.
        operateHandler.activity = this;
        operateHandler.entId = entId;
        operateHandler.rollbackId = currentNodeIndex;
        operateHandler.realHandler = realHandler;
        operateHandler.pendingNote = handlerKey;
        operateHandler.detailListener = formDataListener;
        operateHandler.handleOperate(operate);
    }


    public static void openMessageCenter(FlowDetailActivity flowDetailActivity) {
        // Opens the comment page for this workflow instance with an empty second argument and the
        // "workflow" app type.
        MessageCenterAltServiceUtil.navigateMsgCenterAltDetailPage(flowDetailActivity, flowDetailActivity.workflowId, "", flowDetailActivity.instanceId, "workflow", flowDetailActivity.entId);
    }

}
