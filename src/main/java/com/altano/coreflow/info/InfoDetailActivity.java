/*
 * Shows one record of an "information" app as a form screen that can be viewed, edited or created,
 * and builds its action buttons from server-side operate configuration. onCreate reads the target
 * record from a deep-link URI or intent extras and sets up per-screen cache keys. It then either
 * redirects custom-configured apps to a web page, or inflates the layout and, after location
 * permission, runs an Rx chain that loads config, blocks and record data on IO and renders on the
 * main thread. The action field (0 edit, 1 add, 2 show) decides which buttons appear, whether
 * fields are editable and what Back does. Operate taps from the grid, buttons, header icons or
 * popup all go through InfoOperateHandler instances wired with this screen's ids and listener, and
 * onDestroy clears the caches filled during setup.
 */
package com.altano.coreflow.info;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.CalculateButtonEvent;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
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
import com.altano.coreflow.info.adapter.InfoRecordAdapter;
import com.altano.coreflow.info.adapter.OperateAdapter;
import com.altano.coreflow.info.listener.DetailListener;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.info.util.SlaveCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FieldListProvider;
import com.altano.coreflow.inter.FlowInstanceInfo;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.inter.NodeProvider;
import com.altano.coreflow.inter.operate.impl.InfoOperateHandler;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interfImpl.CodeResultStringMapper;
import com.altano.coreflow.proce.interfImpl.FieldMonitorLoader;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FlowOperateUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.view.OperatePopupWindow;
import com.altano.coreflow.view.OperateView;
import com.altano.coreflow.workflow.core.utils.MasterTableInfoUtil;
import com.altano.permission.PermissionXUtil;
import com.galveza.export.messagecenter.MessageCenterAltServiceUtil;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.AppBaseConfig;
import com.galveza.flowbase.model.InfoNode;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.util.OperateUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.flowbase.util.RichTextUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity also serves as the provider of fields, node, flow params, ids and cache keys for
 * the adapters, callbacks and handlers it creates, which all receive it as an argument.
 */
@Route(path = "/coreflow/info/detail")
public class InfoDetailActivity extends BaseActivity implements View.OnClickListener, DetailListener, FlowParamsProvider, NodeProvider, FieldListProvider, FormKey, FormColorKey, FlowInstanceInfo, EntIdProvider, ProgressDialogCallBack, FormCacheKey, FormDataCacheKey, com.altano.coreflow.info.provider.InfoBlockProvider {
    public static final int DEFAULT_INDEX = 0;
    public OperateAdapter moreAdapter;
    public String appId = "";//应用id
    /**
     * 0 is edit, 1 is add and 2 is show, matching the "edit"/"add"/"show" type sent with the app
     * config request; isEditable is true for 0 and 1.
     */
    public int action = 2;//页面类型
    /**
     * In add mode onCreate replaces whatever was passed with "-1", and that value ends up in
     * getFormKey.
     */
    public String instanceId = "";//实例id
    public String infoTitle = "";
    public String entId = "";

    public View bottomBar;
    public GridView moreGrid;
    public Button mainButton;
    public View secondaryBar;
    public Button secondaryButton;

    public boolean needCallback = false;//是否需要传详情页数据给上一页面
    public boolean needCallbackFinish = false;//是否需要通知上一页自动关闭
    public boolean backNeedDelete = false;//返回按钮时，是否要删除新建的记录
    public DetailDataListener detailListener;
    public DetailOperateModel detailOperateModel;
    public FormCacheBean formCacheBean;
    public InfoNode infoNode;
    public List<InfoBlockField> fieldList = new ArrayList<>();
    public int counter = 0;
    public FormInfo formInfo;

    public String nodeId = "";
    public String fieldsJson;
    public String qrcodeFieldsJson;
    public String unwriteField;
    public String primaryKeyFieldId = "";
    public List<Operate> operateList;
    public String isRemind = "";
    public boolean isJumpToList = false;
    /**
     * When true and the record is not yet paid, refreshButtons labels the bottom button with
     * showOperate's title.
     */
    public boolean refreshPending = false;
    /**
     * Set by init when the field that showOperate reads back holds the fixed paid status; the
     * onPay callbacks then only show a toast.
     */
    public boolean paymentSuccess = false;
    public String pendingTip = "";
    /**
     * Used only to decide whether the show-button divider appears for a COMMENT operate.
     */
    public int commentCount;
    public Operate showOperate;
    /**
     * Built in onCreate from the "information" type and appId; the FormCache entry under it is
     * removed in onDestroy.
     */
    public String formCacheKey;
    /**
     * Also the MMKV id where DetailInfo is stored and the key given to DetailDataListener, so both
     * share one store per app.
     */
    public String formDataCacheKey;

    /**
     * The three steps run on the IO scheduler strictly in order, each flatMap starting only after
     * the previous one emits, and the outcome reaches InfoDetailSaveCallback on the main thread;
     * the bottom button and the onSave/onPay callbacks all come through here.
     */
    public static void refreshData(InfoDetailActivity activity) {
        Observable.just(true)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new DetailVerifyMapper(activity))
                .flatMap(new InfoDetailIdentifierFunction(activity))
                .flatMap(new VerifyFieldsFunction(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InfoDetailSaveCallback(activity, activity));
    }

    /**
     * Returns the value it stores so callers can use it inline.
     */
    public static boolean setRefreshPending(InfoDetailActivity activity, boolean refreshPending) {
        activity.refreshPending = refreshPending;
        return refreshPending;
    }

    /**
     * Switching to edit keeps only the current field list, appId and nodeId in a fresh InfoNode;
     * init then restores instance_id from instanceId and slaves from formCacheBean before
     * re-rendering, so other properties of the loaded node are not carried over.
     */
    public static void switchToEdit(InfoDetailActivity activity) {
        activity.action = 0;
        // The formInfo status is kept equal to action so the record adapter built in init renders
        // editable fields.
        activity.formInfo.setStatus(0);
        List<Field> fields = activity.infoNode.fields;
        InfoNode node = new InfoNode();
        node.fields = fields;
        node.is_current_node = true;
        node.workflow_id = activity.appId;
        node.node_id = activity.nodeId;
        activity.infoNode = node;
        activity.init();
    }

    /**
     * Passes the record's instance id and the fixed "information" type so the message center opens
     * for this record.
     */
    public static void openMessageCenter(InfoDetailActivity activity) {
        MessageCenterAltServiceUtil.navigateMsgCenterAltDetailPage(activity, activity.appId,
                activity.nodeId, activity.infoNode.instance_id, "information", activity.entId);
    }

    /**
     * Runs DetailSaveFunction, and the result goes to InfoDetailSubmitCallback.
     */
    public static void reloadConfig(InfoDetailActivity activity) {
        Observable.just(true)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new DetailSaveFunction(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InfoDetailSubmitCallback(activity, activity));
    }

    @Override
    public void Back() {
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        closeSoftKeyboard();
        // Reminder launches and callers that asked to be told to close both get RESULT_OK; the
        // delete branch below can still run after it.
        if ("true".equals(isRemind)) {
            setResult(RESULT_OK);
        }
        if (needCallbackFinish) {
            setResult(RESULT_OK);
        }
        // A record opened in add mode, or one the caller flagged, is deleted on the way back, but
        // only when it already has a real instance id; the delete request uses a no-op callback
        // and finish does not wait for it.
        if (1 == action || backNeedDelete) {
            if (infoNode != null && !FormDataUtil.isEmptyInstanceId(infoNode.instance_id)) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(infoNode.instance_id);
                FlowRequestApi.deleteRecords(entId, appId, nodeId, arrayList, new NoopInfoCallback(this));
                finish();
            } else finish();
        } else finish();
    }

    /**
     * Builds a handler bound to this record's ids, node and listener, requiring confirmation only
     * while editing, and hands it one operate; its callbacks route results back into this screen.
     */
    public final void handleOperate(Operate operate) {
        InfoOperateHandler infoOperateHandler = new InfoOperateHandler() {
            @Override
            public void onReload() {
                refreshButtons();
            }

            @Override
            public void onSave() {
                refreshData(InfoDetailActivity.this);
            }

            @Override
            public void onComment() {
                openMessageCenter(InfoDetailActivity.this);
            }

            @Override
            public void onPay() {
                // Once paid, a further pay tap only shows a toast instead of running refreshData
                // again.
                if (paymentSuccess) {
                    ToastUtil.getInstance().showShortToast(StringRes.payment_done_tip);
                    return;
                }

                refreshData(InfoDetailActivity.this);
            }

            @Override
            public void editRecord() {
                switchToEdit(InfoDetailActivity.this);
            }

            @Override
            public void onRequestDone(int actionType) {
                // Only action type 2 closes the screen with RESULT_OK; other types leave it open.
                if (actionType == 2) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onCompleted() {
                // The "delete" extra tells the caller the record is gone; it is only attached when
                // the caller asked for callback data, but the screen finishes either way.
                if (needCallback) {
                    Intent data = new Intent();
                    data.putExtra("delete", true);
                    setResult(RESULT_OK, data);
                }
                finish();
            }

        };
        infoOperateHandler.activity = this;
        infoOperateHandler.entId = this.entId;
        infoOperateHandler.appId = this.appId;
        infoOperateHandler.tableId = this.nodeId;
        // Requires infoNode to be loaded; before that this line throws a NullPointerException.
        infoOperateHandler.recordId = this.infoNode.instance_id;
        infoOperateHandler.label = "";
        infoOperateHandler.node = this.infoNode;
        infoOperateHandler.needConfirm = isEditable();
        infoOperateHandler.listener = this.detailListener;
        infoOperateHandler.handleOperate(operate);
    }

    public FrameLayout loadingLayout;
    public LinearLayout contentLayout;


    /**
     * Must run after setContentView with the info detail layout; it caches the views that
     * refreshButtons, init and showLoadError use, and hides every operate control until
     * refreshButtons decides which to show.
     */
    public final void initViews() {
        titleView = findViewById(IdRes.tv_title);
        operateView = findViewById(IdRes.operate_view);
        moreIcon = findViewById(IdRes.more_icon);
        findViewById(IdRes.btn_back).setOnClickListener(this);
        operateView.setOnClickListener(this);
        moreIcon.setOnClickListener(this);

        recyclerView = findViewById(IdRes.recycler_view);
        bottomButton = findViewById(IdRes.btn_bottom);
        editIcon = findViewById(IdRes.edit_icon);
        bottomBar = findViewById(IdRes.bottom_bar);
        moreGrid = findViewById(IdRes.more_grid);
        secondaryBar = findViewById(IdRes.button_bar);
        secondaryButton = findViewById(IdRes.btn_secondary);
        mainButton = findViewById(IdRes.btn_main);
        contentLayout = findViewById(IdRes.content_layout);
        loadingLayout = findViewById(IdRes.frame_layout);
        errorPanel = findViewById(IdRes.error_layout);
        retryButton = findViewById(IdRes.btn_error);
        moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes straight into the adapter's list, so the list
                // refreshButtons built defines what each cell does.
                Operate o = moreAdapter.operates.get(position);
                // This is the marker type refreshButtons gives its added "more" cell; tapping it
                // lists the operates that did not fit in the grid.
                if ("搜索应用".equals(o.type)) {
                    List<Operate> operates = FlowOperateUtil.getMoreOperate(detailOperateModel);

                    List<Operate> moreOperates;

                    // The offsets mirror refreshButtons: with no main or secondary button the grid
                    // shows the first five operates, otherwise the first two. Example with eight
                    // operates and no main or secondary button: the grid shows items 0 to 4 plus
                    // "more", and this dialog lists items 5 to 7.
                    if (detailOperateModel.getMainButton() == null && detailOperateModel.getSecondaryButton() == null) {
                        moreOperates = operates.subList(5, operates.size());
                    } else {
                        moreOperates = operates.subList(2, operates.size());
                    }

                    // Operates already shown as the main or secondary button are dropped from the
                    // dialog by type.
                    if (detailOperateModel.getMainButton() != null) {
                        OperateUtil.removeOperate(moreOperates, detailOperateModel.getMainButton().type);
                    }

                    if (detailOperateModel.getSecondaryButton() != null) {
                        OperateUtil.removeOperate(moreOperates, detailOperateModel.getSecondaryButton().type);
                    }

                    // In edit mode the EDIT operate is removed because the record is already being
                    // edited.
                    if (0 == action) {
                        OperateUtil.removeOperate(moreOperates, "EDIT");
                    }

                    // This handler gets the same ids, node, confirmation flag and listener that
                    // handleOperate sets.
                    InfoOperateHandler operateHandler = new InfoDetailOperateCallback(InfoDetailActivity.this);
                    operateHandler.activity = InfoDetailActivity.this;
                    operateHandler.entId = entId;
                    operateHandler.appId = appId;
                    operateHandler.tableId = nodeId;
                    operateHandler.recordId = infoNode.instance_id;
                    operateHandler.label = "";
                    operateHandler.node = infoNode;
                    operateHandler.needConfirm = isEditable();
                    operateHandler.listener = detailListener;
                    FlowNodeViewUtil.showOperateDialog(InfoDetailActivity.this, moreOperates, operateHandler);
                } else {
                    handleOperate(o);
                }

            }
        });
        secondaryButton.setOnClickListener(this);
        mainButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The bottom button is the submit path; it runs refreshData, guarded against double taps.
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                InfoDetailActivity.refreshData(InfoDetailActivity.this);
            }
        });
        editIcon.setText(FontIconUtil.getInstance().getIcon("编辑3"));
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The edit icon only appears in non-editable modes, so this moves a shown record
                // into edit mode in place.
                InfoDetailActivity.switchToEdit(InfoDetailActivity.this);
            }
        });

        // All operate controls start hidden; refreshButtons reveals them once detailOperateModel
        // has been loaded.
        operateView.setVisibility(View.GONE);
        moreIcon.setVisibility(View.GONE);
        bottomButton.setVisibility(View.GONE);
        editIcon.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared only when appId is missing; the other early exit returns directly.
        boolean isNeedLoadForm = true;
        super.onCreate(savedInstanceState);
        // Registration happens before any early finish, so onDestroy's unregister always has a
        // matching register.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        Uri uri = getIntent().getData();
        // Deep links supply only entId, appId and instanceId and always open in show mode; the
        // title and callback flags keep their field defaults.
        if (uri != null) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments.size() >= 2) {
                // Example: path segments "space-abc" and "form" give entId "abc"; any other shape
                // leaves entId empty, so the cached user's entId is used below.
                if (pathSegments.get(0).startsWith("space-")) {
                    if ("form".equals(pathSegments.get(1))) {
                        this.entId = pathSegments.get(0).replace("space-", "");
                    }
                }
            }

            //uri格式：.../space-{entId}/form?app={appId}&form={instanceId}
            this.appId = uri.getQueryParameter("app");
            this.instanceId = uri.getQueryParameter("form");
            this.action = 2;
        } else {
            this.appId = intent.getStringExtra("appId");
            this.action = intent.getIntExtra("action", 2);
            this.instanceId = intent.getStringExtra("instanceId");
            this.infoTitle = intent.getStringExtra("infoTitle");
            this.entId = intent.getStringExtra("entId");
            this.backNeedDelete = intent.getBooleanExtra("backNeedDelete", false);
            this.fieldsJson = intent.getStringExtra("fields");
            this.qrcodeFieldsJson = intent.getStringExtra("qrcode_fields");
            this.unwriteField = intent.getStringExtra("unwriteField");
            this.isJumpToList = intent.getBooleanExtra("isJumpToList", false);
            this.isRemind = intent.getStringExtra("is_remind");
            this.needCallback = intent.getBooleanExtra("needCallback", false);
            this.needCallbackFinish = intent.getBooleanExtra("needCallbackFinish", false);
        }

        fromScanQrCode = getIntent().getBooleanExtra("fromScanQRCode", false);

        //entId为空时，使用缓存中用户的entId
        if (TextUtils.isEmpty(entId)) {
            // Relies on a user object being present in the cache under this key.
            entId = ((User) Cache.get("CacheKey_USER")).getEntId();
        }

        // Without an appId nothing can be loaded; the screen closes, and isNeedLoadForm skips the
        // cache setup below.
        if (TextUtils.isEmpty(appId)) {
            if (needCallbackFinish) {
                setResult(RESULT_OK);
            }
            finish();
            isNeedLoadForm = false;
        } else {
            // A scan that yields no instance id opens a new record instead of closing the screen.
            if (FormDataUtil.isEmptyInstanceId(instanceId) && fromScanQrCode) {
                action = 1;
            }
            if (1 == action) {
                // Add mode always uses "-1" as the instance id, whatever was passed in.
                this.instanceId = "-1";
            } else {
                // Edit and show modes need an existing record; without one the screen closes
                // before any cache entry is created.
                if (FormDataUtil.isEmptyInstanceId(instanceId)) {
                    if (needCallbackFinish) {
                        setResult(RESULT_OK);
                    }
                    finish();
                    return;
                }
            }

            if (!TextUtils.isEmpty(unwriteField)) {
                // Registered under getFormKey, which now reflects the final instanceId; onDestroy
                // removes the same key.
                UnwriteFieldCache.get().add(getFormKey(), unwriteField);
            }

            if (null == infoTitle) {
                this.infoTitle = "";
            }
            formInfo = new FormInfo();
            formInfo.setStatus(this.action);
        }
        if (isNeedLoadForm) {
            // The bean is shared through FormCache under formCacheKey; init later reads its slave
            // list.
            formCacheBean = new FormCacheBean();
            formCacheKey = CacheUtil.buildFormCacheKey("information", appId);
            FormCache.get().add(formCacheKey, formCacheBean);
            formDataCacheKey = CacheUtil.buildFormDataKey("information", appId);
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setAppType("information");
            detailInfo.setAppId(appId);
            detailInfo.setInstanceId(instanceId);
            detailInfo.setEntId(entId);
            detailListener = new DetailDataListener(formDataCacheKey);
            MMKV.mmkvWithID(formDataCacheKey).encode("detail", detailInfo);
            boolean isNeedLoadAppInfo = getIntent().getBooleanExtra("isNeedLoadAppInfo", true);
            // Maps action to the type the config request expects: 1 gives "add", 0 gives "edit",
            // and any other value gives "show".
            String type = 1 == action ? "add" : (0 == action ? "edit" : "show");
            // Callers can skip the app config request by passing false and go straight to the
            // native form.
            if (isNeedLoadAppInfo) {
                FlowNodeViewUtil.fetchAppBaseConfig(entId, "information", appId, "app", "form", instanceId, type)
                        .subscribe(new AyResponseCallback<AppBaseConfig>() {
                            @Override
                            public void onSuccess(AppBaseConfig result) {
                                super.onSuccess(result);
                                // A custom app is shown as a web page instead: the URL is built
                                // up, the web browser screen opens without animation, and this
                                // activity closes.
                                if (result.isCustom()) {
                                    String jumpType = result.getJumpType();
                                    String subPageType = getIntent().getStringExtra("subPageType");
                                    String resultUrl = result.getUrl();
                                    // subPageType is appended with "?" when the URL has no query
                                    // yet and with "&" otherwise.
                                    if (!TextUtils.isEmpty(subPageType)){
                                        if (!resultUrl.contains("?")) {
                                            resultUrl = resultUrl + "?subPageType=" + subPageType;
                                        } else {
                                            resultUrl = resultUrl + "&subPageType=" + subPageType;
                                        }
                                    }

                                    if ("directSkip".equals(jumpType)) {
                                        // 直跳模式
                                        resultUrl = CoreFlowServiceUtil.getFlowService().directSkipUrlForDetail(resultUrl, instanceId, null);
                                    }
                                    // Only URLs under BaseInfo.URL get the edit flag. Example in
                                    // edit mode: a URL ending in "&" gets "isEdit=1", one ending
                                    // in "x=1" gets "&isEdit=1"; show and add modes get "0".
                                    if (!TextUtils.isEmpty(resultUrl) && resultUrl.startsWith(BaseInfo.URL)) {
                                        if (resultUrl.endsWith("&")) {
                                            resultUrl += "isEdit=" + (action == 0 ? "1" : "0");
                                        } else {
                                            resultUrl += "&isEdit=" + (action == 0 ? "1" : "0");
                                        }
                                    }
                                    WebBrowserParam param = new WebBrowserParam();
                                    param.setUrl(resultUrl);
                                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", param).withTransition(0, 0).navigation();
                                    finishWithNoAnim();
                                    overridePendingTransition(0, 0);

                                } else {
                                    setContentView(LayoutRes.activity_info_detail);
                                    initViews();

                                    requestLocationPermission();

                                }
                            }

                            @Override
                            public void onFail(ApiException e) {
                                super.onFail(e);
                                // 错误码6140027时显示错误信息
                                setContentView(LayoutRes.activity_info_detail);
                                initViews();
                                // Only this one error code stops loading and shows the server
                                // message; any other failure carries on with the native form.
                                if (e.code == 6140027) {
                                    showLoadError(e.message);
                                } else {
                                    requestLocationPermission();
                                }

                            }
                        });
            } else {
                setContentView(LayoutRes.activity_info_detail);
                initViews();

                requestLocationPermission();

            }

        }


    }

    /**
     * Loading needs fine location; any denied permission closes the screen with RESULT_OK instead
     * of loading.
     */
    public final void requestLocationPermission() {
        PermissionXUtil.progressWithReason(InfoDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                .request((allGranted, grantedList, deniedList) -> {

                    // A non-empty deniedList means at least one requested permission was refused,
                    // which is enough to abort.
                    if (deniedList.size() > 0) {
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }

                    // FlowCache state is pushed before this screen starts loading; onDestroy
                    // resets it.
                    FlowCache.pushCache();
                    // Config is mapped, then blocks fetched, the record loaded and a final step
                    // run, each on the previous result; InfoDetailRefreshCallback receives the
                    // result on the main thread.
                    CoreFlowServiceUtil.getFlowService().getUIEngineConfig(entId, "information", appId, "form")
                            .map(new InfoDetailConfigFunction(InfoDetailActivity.this))
                            .flatMap(new InfoBlockFetchFunction(InfoDetailActivity.this))
                            .flatMap(new InfoDetailLoadFunction(InfoDetailActivity.this))
                            .flatMap(new InfoDetailSubmitFunction(InfoDetailActivity.this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new InfoDetailRefreshCallback(InfoDetailActivity.this, InfoDetailActivity.this));
                    // The field monitor request runs independently of the load chain, so its
                    // result may arrive before or after the form renders; onEvent depends on
                    // FlowCache's field monitor list.
                    Rx.req(RetrofitManager.create(AppConfigApi.class).getFieldMonitor(entId, "information", appId), new FieldMonitorLoader())
                            .subscribe(new DetailStringCallback(InfoDetailActivity.this));

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the entries registered under this screen's keys in onCreate; the shared
        // FlowCache, slave cache and color cache are cleared outright.
        FormCache.get().remove(formCacheKey);
        FormDataCache.get().remove(formDataCacheKey);
        SlaveCache.getInstance().clear();
        FlowCache.getInstance().clearField();
        FlowCache.getInstance().clear();
        FlowCache.reset();
        UnwriteFieldCache.get().remove(getFormKey());
        FormColorCache.get().remove();
        EventBus.getDefault().unregister(this);

    }

    /**
     * 计算按钮的监听方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CalculateButtonEvent buttonEvent) {
        // Recalculation runs only in edit mode and only for field ids in the monitor list; the
        // loop does not stop at a match, so an id listed twice sends two requests.
        if (!TextUtils.isEmpty(buttonEvent.getFieldId()) && action == 0) {
            List<String> fieldMonitorList = FlowCache.getInstance().getFieldMonitorList();
            for (int i = 0; i < fieldMonitorList.size(); i++) {

                if (fieldMonitorList.get(i).equals(buttonEvent.getFieldId())) {


                    //  读取按钮配置，动态刷新按钮

                    List<Field> fields = infoNode.fields;
                    // The response replaces detailOperateModel as a whole, and refreshButtons
                    // re-renders from the new model.
                    AyResponseCallback<String> callback = new AyResponseCallback<String>() {
                        @Override
                        public void onSuccess(String paramString) {
                            super.onSuccess(paramString);
                            JSONObject result = JSON.parseObject(paramString);
                            detailOperateModel = FormDataUtil.parseOperate(result);
                            refreshButtons();
                        }
                    };
                    // Collects every current field value by schema id, nested under nodeId.
                    // Example body: {"tableId": nodeId, "recordId": instanceId, "formData":
                    // {nodeId: {fieldId: value}}, "client": "app"}.
                    HashMap<String, Object> fieldValues = new HashMap<>();
                    for (int j = 0; j < fields.size(); j++) {
                        Field field = fields.get(j);
                        fieldValues.put(field.getSchema().getId(), field.getValue().getValue());
                    }
                    HashMap<String, Object> formData = new HashMap<>();
                    formData.put(nodeId, fieldValues);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("tableId", nodeId);
                    params.put("recordId", instanceId);
                    params.put("formData", formData);
                    params.put("client", "app");
                    RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                            JSON.toJSONString(params));
                    Rx.req(RetrofitManager.create(AppConfigApi.class)
                            .calculateButton(entId, "information", appId, body), new CodeResultStringMapper()).subscribe(callback);

                }
            }
        }

    }

    public RecyclerView recyclerView;
    public LinearLayout errorPanel;
    public IconTextView editIcon;
    public Button bottomButton;
    public TextView titleView;
    public OperateView operateView;
    public IconTextView moreIcon;
    public Button retryButton;

    /**
     * Needs detailOperateModel and the views from initViews. The "bottom" type uses the bottom bar
     * with a grid and optional main and secondary buttons; any other type uses the header icons
     * and the single bottom button.
     */
    public final void refreshButtons() {
        if ("bottom".equals(detailOperateModel.getType())) {
            bottomBar.setVisibility(View.VISIBLE);

            if (0 == this.action) {
                // In edit mode the operate model is adjusted before its list is read.
                FlowOperateUtil.setEditOperate(this.detailOperateModel);
            }
            List<Operate> operates = FlowOperateUtil.getMoreOperate(this.detailOperateModel);
            Operate mainOperate = detailOperateModel.getMainButton();
            Operate secondaryOperate = detailOperateModel.getSecondaryButton();
            if (mainOperate == null && secondaryOperate == null) {
                // With six columns, up to five operates fit directly; six or more are cut to five
                // plus a sixth "more" cell. Exactly five shows five cells with no "more".
                if (operates.size() >= 6) {
                    operates = operates.subList(0, 5);
                    operates.add(new Operate("搜索应用", getString(StringRes.more)));
                }

                moreAdapter = new OperateAdapter(this, operates);
                moreGrid.setNumColumns(6);
                moreGrid.setAdapter(moreAdapter);
                secondaryBar.setVisibility(View.GONE);
                // With no grid operates and no main or secondary button, the whole bottom bar is
                // hidden.
                if (operates.isEmpty()) {
                    bottomBar.setVisibility(View.GONE);
                }
            } else {
                // With a main or secondary button only three columns remain: three or more
                // operates become the first two plus "more".
                if (operates.size() >= 3) {
                    operates = operates.subList(0, 2);
                    operates.add(new Operate("搜索应用", getString(StringRes.more)));
                }
                moreAdapter = new OperateAdapter(this, operates);
                moreGrid.setNumColumns(3);
                moreGrid.setAdapter(moreAdapter);
                secondaryBar.setVisibility(View.VISIBLE);
                if (mainOperate != null) {
                    // Two buttons get left and right backgrounds; a lone main button gets the
                    // single-button background.
                    if (secondaryOperate != null) {
                        secondaryButton.setVisibility(View.VISIBLE);
                        secondaryButton.setBackgroundResource(DrawableRes.bg_secondary_left);
                        secondaryButton.setText(secondaryOperate.title);
                        mainButton.setVisibility(View.VISIBLE);
                        mainButton.setBackgroundResource(DrawableRes.bg_main_right);
                        mainButton.setText(mainOperate.title);
                    } else {
                        secondaryButton.setVisibility(View.GONE);
                        mainButton.setVisibility(View.VISIBLE);
                        mainButton.setBackgroundResource(DrawableRes.bg_main_single);
                        mainButton.setText(mainOperate.title);
                    }
                } else {
                    // Here mainOperate is null, so secondaryOperate is non-null because the
                    // both-null case was handled above.
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setBackgroundResource(DrawableRes.bg_secondary_single);
                    secondaryButton.setText(secondaryOperate.title);
                    mainButton.setVisibility(View.GONE);
                }
            }

            operateView.setVisibility(View.GONE);
            moreIcon.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
            editIcon.setVisibility(View.GONE);
        }else {
            bottomBar.setVisibility(View.GONE);
            // Add mode shows no header operate icons.
            if (1 != this.action) {
                List<Operate> operates = FlowOperateUtil.getMoreOperate(this.detailOperateModel);
                if (operates.isEmpty()) {
                    moreIcon.setVisibility(View.GONE);
                } else {
                    moreIcon.setVisibility(View.VISIBLE);
                }
                Operate main = detailOperateModel.getShowButton();
                if (main == null) {
                    operateView.setVisibility(View.GONE);
                } else {
                    operateView.setVisibility(View.VISIBLE);
                    operateView.iconView.setText(FlowOperateUtil.getOperateIcon(main));
                    // The divider shows only when the show button is a COMMENT operate (any letter
                    // case) and commentCount is above zero.
                    operateView.setDividerVisible(!"COMMENT".equals(main.type.toUpperCase()) || this.commentCount <= 0 ? false : true);
                }
            } else {
                operateView.setVisibility(View.GONE);
                moreIcon.setVisibility(View.GONE);
            }
            // While editing, the bottom button is the way to submit and the edit icon stays
            // hidden; otherwise the edit icon appears only if the operates include EDIT.
            if (this.isEditable()) {
                bottomButton.setVisibility(View.VISIBLE);
                editIcon.setVisibility(View.GONE);
                if (this.refreshPending && !this.paymentSuccess) {
                    bottomButton.setText(this.showOperate.title);
                }
            } else {
                bottomButton.setVisibility(View.GONE);
                List<Operate> temp = FlowOperateUtil.getMoreOperate(this.detailOperateModel);
                if (OperateUtil.containOperate(temp, "EDIT")) {
                    editIcon.setVisibility(View.VISIBLE);
                } else {
                    editIcon.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Must run after infoNode and formCacheBean are filled and the views exist. It binds the node
     * to this screen's instance id and slaves and registers the fields in FlowCache under nodeId.
     * It then derives the title and paid state, and renders buttons and the record list.
     */
    public final void init() {
        infoNode.instance_id = instanceId;
        infoNode.slaves = formCacheBean.getSlaveList();
        FlowCache.getInstance().putFieldList(infoNode.fields, nodeId);
        for (Field f : infoNode.fields) {
            // When the primary key field matches, the title comes from its value; with no match
            // infoTitle keeps its earlier value.
            if (f.getSchema().getId().equals(primaryKeyFieldId)) {
                String value = f.getValue().getValue();
                infoTitle = PrimaryKeyUtils.filterArr(PrimaryKeyUtils.getPrimaryKey(f.getSchema().getType(), value));
            }
        }

        if (showOperate != null) {
            // The paid flag is only ever set here, never cleared, so a later init keeps it true.
            String examineStatus = InfoDataUtils.getFieldValue(infoNode.fields, showOperate.detail.getResultGet());
            if (examineStatus != null && "支付成功".equals(examineStatus)) {
                paymentSuccess = true;
            }
        }
        if (infoTitle == null) {
            infoTitle = "";
        }
        // The title may carry markup, so it is filtered and then rendered as HTML.
        titleView.setText(Html.fromHtml(RichTextUtil.filterValue(infoTitle)));
        refreshButtons();

        InfoRecordAdapter adapter = new InfoRecordAdapter(infoNode, this,formInfo,detailListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the form with the error panel and centers the title; the retry button closes the
     * screen rather than reloading.
     */
    public final void showLoadError(String msg) {
        contentLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.RIGHT_OF);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(StringRes.error_title);
        loadingLayout.setVisibility(View.GONE);
        errorPanel.setVisibility(View.VISIBLE);
        ((TextView) findViewById(IdRes.tv_error_message)).setText(msg);
        retryButton.setOnClickListener(view -> onClose(view));
    }

    @Override
    public void onClick(View v) {
        // Back runs before the double-click guard because Back has its own guard.
        if (v.getId() == IdRes.btn_back) {
            Back();
        }
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == IdRes.operate_view) {
            // The header operate icon hides its divider once tapped, then runs the show button.
            operateView.setDividerVisible(false);
            handleOperate(this.detailOperateModel.getShowButton());
        } else if (v.getId() == IdRes.more_icon) {
            // EDIT and QRCode are excluded from the popup, and PRINT too while editing; no popup
            // appears if nothing remains.
            List<Operate> operates = FlowOperateUtil.getMoreOperate(this.detailOperateModel);
            OperateUtil.removeOperate(operates, "EDIT");
            OperateUtil.removeOperate(operates, "QRCode");
            if (0 == this.action) {
                OperateUtil.removeOperate(operates, "PRINT");
            }

            if (operates.size() > 0) {
                InfoOperateHandler infoOperateHandler = new InfoOperateHandler() {
                    @Override
                    public void onReload() {
                        refreshButtons();
                    }

                    @Override
                    public void onSave() {
                        refreshData(InfoDetailActivity.this);
                    }

                    @Override
                    public void onComment() {
                        openMessageCenter(InfoDetailActivity.this);
                    }

                    @Override
                    public void onPay() {
                        if (paymentSuccess) {
                            ToastUtil.getInstance().showShortToast(StringRes.payment_done_tip);
                            return;
                        }

                        refreshData(InfoDetailActivity.this);
                    }

                    @Override
                    public void editRecord() {
                    }

                    @Override
                    public void onRequestDone(int actionType) {
                        if (actionType == 2) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Unlike handleOperate, this variant also reports deletion when the caller
                        // only asked to be told to close, and its editRecord does nothing.
                        if (needCallback || needCallbackFinish) {
                            Intent data = new Intent();
                            data.putExtra("delete", true);
                            setResult(RESULT_OK, data);
                        }
                        finish();
                    }

                };
                infoOperateHandler.activity = this;
                infoOperateHandler.entId = this.entId;
                infoOperateHandler.appId = this.appId;
                infoOperateHandler.tableId = this.nodeId;
                infoOperateHandler.recordId = this.infoNode.instance_id;
                infoOperateHandler.label = "";
                infoOperateHandler.node = this.infoNode;
                infoOperateHandler.needConfirm = isEditable();
                infoOperateHandler.listener = this.detailListener;
                OperatePopupWindow popupWindow = new OperatePopupWindow(this, operates, true, infoOperateHandler);
                popupWindow.showAt(v);
            }
        } else if (v.getId() == IdRes.btn_secondary) {
            handleOperate(this.detailOperateModel.getSecondaryButton());
        } else if (v.getId() == IdRes.btn_main) {
            handleOperate(this.detailOperateModel.getMainButton());
        }
    }

    @Override
    public String getUrl() {
        if (this.infoNode == null) {
            return "";
        }
        return this.infoNode.instance_id;
    }

    @Override
    public List<Field> getFields() {
        List<Field> fields = new ArrayList<>();
        if (this.infoNode != null && this.infoNode.fields != null) {
            fields.addAll(this.infoNode.fields);
        }
        return fields;
    }

    @Override
    public List<Operate> getOperates() {
        return operateList;
    }

    public boolean fromScanQrCode = false;

    @Override
    public HashMap<String, String> getHeaders() {
        // No extra headers are supplied.
        return null;
    }

    @Override
    public boolean isEditable() {
        return 0 == this.action || 1 == this.action;
    }

    @Override
    public List<Field> getDisplayFields() {
        List<Field> fields = new ArrayList<>();
        if (this.infoNode != null && this.infoNode.fields != null) {
            fields.addAll(this.infoNode.fields);
        }
        return fields;
    }

    @Override
    public Node getNode() {
        return this.infoNode;
    }

    @Override
    public String getInstanceId() {
        return this.nodeId;
    }

    @Override
    public Map<String, Object> getFlowParams() {
        if (this.infoNode == null) {
            return MasterTableInfoUtil.getDefaultValueInfo("", "", null);
        } else {
            return MasterTableInfoUtil.getDefaultValueInfo("", this.infoNode.instance_id, this.infoNode.fields);
        }
    }


    @Override
    public String getAppId() {
        return this.appId;
    }

    /** Blocks show their divider lines while the record is edited. */
    @Override
    public boolean isShowLine() {
        return isEditable();
    }

    @Override
    public String getEntId() {
        return this.entId;
    }

    @Override
    public void showProgressDialog() {
        super.showProgress();
    }

    @Override
    public void hideProgressDialog() {
        super.hideProgress();
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    private void onClose(View v) {
        finish();
    }

    @Override
    public String getFormKey() {
        return "df_" + appId + "_" + instanceId;
    }

    @Override
    public String getFormColorKey() {
        return "df_" + appId;
    }

    @Override
    public String getFormCacheKey() {
        return formCacheKey;
    }

    @Override
    public String getFormDataCacheKey() {
        return formDataCacheKey;
    }

}
