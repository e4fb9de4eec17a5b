/*
 * Shows a workflow instance's node details and lets the user save it, submit it or run operates on
 * it. onCreate reads the instance identity from the intent and calls finish when the enterprise,
 * workflow, master table or master record id is empty; otherwise it registers form caches and
 * requests the app's base configuration. A custom configuration hands off to a web page and closes
 * this screen; otherwise the native layout is bound and loadDetailData runs RxJava requests whose
 * mapper objects receive this activity, then renders the operate bar and node list from
 * mFlowNodes, detailOperateModel and htmlContent. Save and submit clicks start their own mapper
 * chains, and submitting can loop through SMS-code or password dialogs via submitWithVerify until
 * the server accepts. The activity answers the provider interfaces with its cache keys, enterprise
 * id and current-node fields, and onDestroy clears the shared caches.
 */
package com.altano.coreflow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormCache;
import com.altano.coreflow.cache.FormDataCache;
import com.altano.coreflow.cache.key.FormCacheKey;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.cache.key.FormDataCacheKey;
import com.altano.coreflow.entity.FormCacheBean;
import com.altano.coreflow.cache.util.CacheUtil;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.detail.listener.impl.DetailDataListener;
import com.altano.coreflow.entity.DetailOperateModel;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.info.adapter.OperateAdapter;
import com.altano.coreflow.info.util.SlaveCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FieldListProvider;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.inter.operate.impl.FlowOperateHandler;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.FlowNodeDetailMapper;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.proce.interfImpl.StringResultMapper;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.FlowOperateUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.view.InputDialog;
import com.altano.coreflow.view.OperatePopupWindow;
import com.altano.coreflow.view.OperateView;
import com.altano.coreflow.view.PasswordDialog;
import com.altano.coreflow.workflow.adapter.FlowNodeAdapter;
import com.altano.coreflow.workflow.core.models.FlowNodeModel;
import com.altano.coreflow.workflow.core.utils.MasterTableInfoUtil;
import com.altano.coreflow.workflow.inter.impl.NextUserLoader;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.messagecenter.MessageCenterAltServiceUtil;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.AppBaseConfig;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.field.AttachSupportModel;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.SortField;
import com.galveza.flowbase.util.OperateUtil;
import com.galveza.flowbase.util.RichTextUtil;
import com.galveza.fontlib.IconTextView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

/**
 * Registered with ARouter under this path, so it is opened by route; the intent extras read in
 * onCreate are its inputs.
 */
@Route(path = "/coreflow/flow/child/detail")
public class FlowChildDetailActivity extends BaseActivity implements
        View.OnClickListener,
        ProgressDialogCallBack,
        FlowParamsProvider,
        FieldListProvider,
        FormColorKey,
        EntIdProvider,
        FormCacheKey, FormDataCacheKey {

    public static final int ZERO_INDEX = 0;

    //入参相关参数
    public String mEntId;
    /**
     * Must be non-empty or the page closes in onCreate; the empty default is overwritten by the
     * intent value, which is null when the extra is absent.
     */
    public String mMasterTableId = "";
    public String mMasterRecordId = "";
    /**
     * Replaced by the intent's list in onCreate, so it is null when the extra is absent.
     */
    public ArrayList<String> mTableIds = new ArrayList<>();
    /**
     * Required: an empty workflow id closes the page. It also feeds both cache keys and the form
     * color key.
     */
    public String mWorkFlowId;
    /**
     * Not normalized, so it may be null; it goes unchanged to the base-config request, the
     * node-label fetch, the message center and every operate handler.
     */
    public String mInstanceId;
    /**
     * Set to an empty string in onCreate when the extra is missing.
     */
    public String mNodeId;
    //页面类型
    public int mAction = 2;
    public String mStepId = "";
    /**
     * Passed to fetchNodeLabelInfo for non-add pages; empty when the extra is missing.
     */
    public String mSCId = "";
    //入参相关参数结束
    public List<FlowNode> mFlowNodes = new ArrayList<>();
    public String mLabelName;
    /**
     * Copied into every FlowNodeModel when the node list is rendered.
     */
    public String mNodeVersion = "0";
    /**
     * Overwritten by the intent list, so it can be null; handed to every operate handler.
     */
    public ArrayList<String> nodeIds = new ArrayList<>();
    public String extraInfo = "";
    public String htmlContent = "";
    public String remark = "";
    /**
     * Keys under which onCreate registers this page's FormCache and FormDataCache entries;
     * onDestroy removes them and the provider getters expose them.
     */
    public String mFormCacheKey, mFormDataKey;
    /**
     * Created only for a valid intent, with mAction as its status; FlowNodeAdapter receives it in
     * bindViews.
     */
    public FormInfo mFormInfo;
    /**
     * Registered in FormCache; loadDetailData reads field schemas and the attach config from this
     * same bean.
     */
    public FormCacheBean mFormCacheBean;

    //定义相关控件
    public TextView contentTextView;
    public OperateView operateView;
    public IconTextView moreIconView;
    public RecyclerView recyclerView;
    public Button firstActionButton;
    public Button secondActionButton;
    public LinearLayout moreLayout;
    public View bottomBarView;
    public GridView operateGridView;
    public View buttonBarView;
    public Button secondaryButton;
    public Button mainButton;
    public OperateAdapter operateAdapter;
    public FlowNodeAdapter nodeAdapter;
    /**
     * Read by onSuccess and the click handlers to decide which operates and buttons appear; it
     * must be set before onSuccess runs, which uses it without a null check.
     */
    public DetailOperateModel detailOperateModel;
    // 短信验证码
    public String inputContent;
    // 密码验证输入
    public String password;
    public AppDetailListener mDetailListener;
    /**
     * Only affects the divider on the show button, and only when that button's type is COMMENT.
     */
    public int commentCount;
    /**
     * Handed to FormDataUtil.setWFSlaveSortField before the field schemas are overridden.
     */
    public List<SortField> sortFields;
    public LinearLayout errorLayout;
    public LinearLayout contentLayout;
    public Button retryButton;


    /**
     * Called from the operate handlers' openComment; opens the message center with this page's
     * workflow, instance and enterprise ids, the fixed type "workflow" and an empty string between
     * the workflow id and the instance id.
     */
    public static void navigateToMessageCenter(FlowChildDetailActivity activity) {
        MessageCenterAltServiceUtil.navigateMsgCenterAltDetailPage(activity, activity.mWorkFlowId, "",
                activity.mInstanceId, "workflow", activity.mEntId);
    }

    /**
     * Runs NodeSubmitPrepareMapper, then NodeSubmitMapper, and delivers the result to
     * NodeSubmitCallback, which receives the activity for both arguments. Only the last observeOn
     * before an operator decides its thread, so both mappers run on the main thread here.
     */
    public static void submitNode(FlowChildDetailActivity activity, FlowNode node) {
        Observable.just(node)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new NodeSubmitPrepareMapper(activity))
                .flatMap(new NodeSubmitMapper(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NodeSubmitCallback(activity, activity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Extras read here define the instance; string extras come back null when absent.
        mEntId = intent.getStringExtra("entId");
        mMasterTableId = intent.getStringExtra("masterTableId");
        mMasterRecordId = intent.getStringExtra("masterRecordId");
        mTableIds = intent.getStringArrayListExtra("tableIds");

        mWorkFlowId = intent.getStringExtra("workflowId");
        mInstanceId = intent.getStringExtra("instanceId");
        mNodeId = intent.getStringExtra("nodeId");
        // Page mode: 1 creates a new instance, 0 edits, and any other value shows read-only; 2 is
        // used when the extra is missing.
        mAction = intent.getIntExtra("action", 2);
        mLabelName = intent.getStringExtra("labelName");
        mStepId = intent.getStringExtra("stepid");
        mSCId = intent.getStringExtra("scId");
        nodeIds = intent.getStringArrayListExtra("nodeIds");

        // Only these four are normalized to empty strings; the ids checked below and mInstanceId
        // stay null when absent.
        mNodeId = mNodeId == null ? "" : mNodeId;
        mLabelName = mLabelName == null ? "" : mLabelName;
        mStepId = mStepId == null ? "" : mStepId;
        mSCId = mSCId == null ? "" : mSCId;

        // All four ids must be non-empty; for example, a missing masterRecordId makes isLegal
        // false.
        boolean isLegal = !TextUtils.isEmpty(mEntId) &&
                !TextUtils.isEmpty(mWorkFlowId) &&
                !TextUtils.isEmpty(mMasterTableId) &&
                !TextUtils.isEmpty(mMasterRecordId);
        if (!isLegal) {
            // finish() does not return from onCreate, so the second isLegal check is what stops
            // the rest from running without mFormInfo.
            finish();
        } else {
            mFormInfo = new FormInfo();
            mFormInfo.setStatus(mAction);
        }

        if (isLegal) {
            // Registers the form cache bean under a key built from "workflow" and the workflow id;
            // loadDetailData later reads schemas from it and onDestroy removes it.
            mFormCacheBean = new FormCacheBean();
            mFormCacheBean.setEntId(mEntId);
            mFormCacheBean.setAppId(mWorkFlowId);
            mFormCacheKey = CacheUtil.buildFormCacheKey("workflow", mWorkFlowId);
            FormCache.get().add(mFormCacheKey, mFormCacheBean);

            mFormDataKey = CacheUtil.buildFormDataKey("workflow", mWorkFlowId);
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setAppType("workflow");
            detailInfo.setAppId(mWorkFlowId);
            detailInfo.setEntId(mEntId);
            // The listener is bound to the form-data key. The DetailInfo for this app is then
            // stored under "detail" in the MMKV instance named by the listener's store id.
            DetailDataListener detailListener = new DetailDataListener(mFormDataKey);
            mDetailListener = detailListener;
            MMKV instance = MMKV.mmkvWithID(detailListener.getStoreId());
            instance.encode("detail", detailInfo);

            // Maps mAction to the status sent with the config request: 1 gives "add", 0 gives
            // "edit", and any other value gives "show".
            String status;
            if (mAction == 1) {
                status = "add";
            } else if (mAction == 0) {
                status = "edit";
            } else {
                status = "show";
            }
            // Callers can skip the config round trip; the native page is then shown at once.
            boolean isNeedLoadAppInfo = getIntent().getBooleanExtra("isNeedLoadAppInfo", true);
            if (isNeedLoadAppInfo) {
            FlowRequestApi.getAppBaseConfig(mEntId, "workflow", mWorkFlowId, "app", "form", mInstanceId, status, new AyResponseCallback<AppBaseConfig>() {
                @Override
                public void onFail(ApiException exception) {
                    // A failed config request falls back to the native layout instead of closing
                    // the page.
                    super.onFail(exception);
                    setContentView(LayoutRes.bpm_detail_detail);
                    bindViews();
                    // All three native branches keep this order. bindViews must run before
                    // loadDetailData because its success handler uses the bound views, and the
                    // flow cache push matches FlowCache.reset in onDestroy.
                    FlowCache.pushCache();
                    loadDetailData();
                }

                @Override
                public void onSuccess(AppBaseConfig res) {
                    super.onSuccess(res);
                    // A custom app is shown as a web page built from the configured URL, not by
                    // this layout.
                    if (res.isCustom()) {
                        String subPageType = getIntent().getStringExtra("subPageType");
                        // 自定义界面的路径
                        String url = res.getUrl();
                        String jumpType = res.getJumpType();
                        // subPageType is appended as a query parameter, with "?" or "&" chosen by
                        // whether the URL already has one: "/form" becomes
                        // "/form?subPageType=list" and "/form?a=1" becomes
                        // "/form?a=1&subPageType=list".
                        if (!TextUtils.isEmpty(subPageType)) {
                            if (!url.contains("?")) {
                                url += "?subPageType=" + subPageType;
                            } else {
                                url += "&subPageType=" + subPageType;
                            }
                        }
                        // For the "directSkip" jump type, the flow service rewrites the URL with
                        // the instance and node ids.
                        if ("directSkip".equals(jumpType)) {
                            url = CoreFlowServiceUtil.getFlowService().directSkipUrlForDetail(url, mInstanceId, mNodeId);
                        }
                        // isEdit is added only to URLs under BaseInfo.URL: "1" when mAction is 0,
                        // otherwise "0". A trailing "&" is reused rather than doubled, so
                        // "/form?x=1&" becomes "/form?x=1&isEdit=0".
                        if (!TextUtils.isEmpty(url) && url.startsWith(BaseInfo.URL)) {
                            if (url.endsWith("&")) {
                                url += "isEdit=" + (mAction == 0 ? "1" : "0");
                            } else {
                                url += "&isEdit=" + (mAction == 0 ? "1" : "0");
                            }
                        }
                        // Opens the web browser route without a transition, then closes this
                        // activity without animation, so the native layout never appears.
                        WebBrowserParam param = new WebBrowserParam();
                        param.setUrl(url);
                        ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                                .withParcelable("webBrowserParam", param)
                                .withTransition(0, 0)
                                .navigation();
                        finishWithNoAnim();
                        overridePendingTransition(0, 0);
                    } else {
                        setContentView(LayoutRes.bpm_detail_detail);
                        bindViews();
                        // 数据加载
                        FlowCache.pushCache();
                        loadDetailData();
                    }
                }
            });
            } else {
                setContentView(LayoutRes.bpm_detail_detail);
                bindViews();
                // 数据加载
                FlowCache.pushCache();
                loadDetailData();
            }
        }

    }

    @Override
    public boolean hideHeadView() {
        return true;
    }


    // 绑定控件
    public final void bindViews() {
        // Must run after setContentView, since every view here comes from the bpm_detail_detail
        // layout.
        contentLayout = findViewById(IdRes.detail_detail_detail_layout);
        contentTextView = findViewById(IdRes.detail_detail_content_text);
        operateView = findViewById(IdRes.detail_detail_operate);
        moreIconView = findViewById(IdRes.detail_detail_more);

        findViewById(IdRes.detail_detail_back_btn).setOnClickListener(this);
        operateView.setOnClickListener(this);
        moreIconView.setOnClickListener(this);
        errorLayout = findViewById(IdRes.bpm_detail_error_layout);
        retryButton = findViewById(IdRes.bpm_detail_retry_button);


        recyclerView = findViewById(IdRes.bpm_detail_detail_recyclerview);

        firstActionButton = findViewById(IdRes.detail_detail_action_1);
        secondActionButton = findViewById(IdRes.detail_detail_action_2);
        moreLayout = findViewById(IdRes.detail_detail_more_layout);

        bottomBarView = findViewById(IdRes.detail_detail_bottombar);
        operateGridView = findViewById(IdRes.detail_detail_gridview);
        buttonBarView = findViewById(IdRes.detail_detail_buttonbar);
        secondaryButton = findViewById(IdRes.detail_detail_secondary);
        mainButton = findViewById(IdRes.detail_detail_main);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Created here but attached to the RecyclerView only in onSuccess, after its items and
        // detail listener are set.
        nodeAdapter = new FlowNodeAdapter(this, mFormInfo);
        // The first action button submits and the second saves.
        firstActionButton.setOnClickListener(this::onSubmitClick);
        secondActionButton.setOnClickListener(this::onSaveClick);

        operateGridView.setOnItemClickListener(this::onOperateItemClick);
        secondaryButton.setOnClickListener(this);
        mainButton.setOnClickListener(this);

        // All operate controls start hidden; onSuccess in loadDetailData decides which of them to
        // show.
        operateView.setVisibility(View.GONE);
        moreIconView.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);

    }

    /**
     * Save chain: verify, then two load steps, with ChildNodeSaveCallback on the main thread.
     * Every mapper gets this activity to read and write its fields. A fast second tap is ignored,
     * and an error in any step skips the remaining steps.
     */
    public final void onSaveClick(View view) {
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        Observable.just(true)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new NodeVerifyFlowMapper(FlowChildDetailActivity.this))
                .flatMap(new ChildDetailLoadFunc(FlowChildDetailActivity.this))
                .flatMap(new ChildDetailLoadFunction(FlowChildDetailActivity.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChildNodeSaveCallback(FlowChildDetailActivity.this, FlowChildDetailActivity.this));

    }

    /**
     * Submit chain in the same form: verify, submit, request, then ChildDetailCallback on the main
     * thread. An error from any mapper skips the steps after it and goes to the callback.
     */
    public final void onSubmitClick(View view) {
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        Observable.just(true)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new ChildVerifyMapper(FlowChildDetailActivity.this))
                .flatMap(new ChildSubmitMapper(FlowChildDetailActivity.this))
                .flatMap(new ChildDetailRequestMapper(FlowChildDetailActivity.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChildDetailCallback(FlowChildDetailActivity.this, FlowChildDetailActivity.this));
    }

    // 携带验证码和密码提交节点，结果决定是否需要再次验证
    public final Observable<Object[]> submitWithVerify(FlowNode node) {
        // The server answers with an array. Index 0 is a Boolean success flag. On failure, index 1
        // is either "isPassword", with the password error count at index 2, or the phone number
        // used for SMS verification.
        return FlowRequestApi.submitNode(mEntId, node, inputContent, "", password)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object[], Object[]>() {
                    @Override
                    public Object[] apply(Object[] result) {
                        // Success sets RESULT_OK, closes the page and returns TRUE. Otherwise a
                        // dialog is shown and FALSE is returned; that dialog's confirm handler
                        // calls this method again with the new code or password.
                        if ((Boolean) result[0]) {
                            ToastUtil.getInstance().showToast(getString(StringRes.submit_success), ToastUtil.TOAST_TYPE.SUCCESS);
                            setResult(RESULT_OK);
                            finish();
                            return new Object[]{Boolean.TRUE};
                        }
                        if ("isPassword".equals(result[1])) {
                            showPasswordDialog(node, (Integer) result[2]);
                        } else {
                            showSmsCodeDialog(node, (String) result[1]);
                        }
                        return new Object[]{Boolean.FALSE};
                    }
                })
                .observeOn(Rx.createIOScheduler());
    }

    /**
     * An empty code shows a toast and reopens the dialog for the same phone. A non-empty code is
     * stored and resubmitted.
     */
    public final void onSmsCodeConfirm(InputDialog dialog, FlowNode node, String phone, View view) {
        String code = dialog.inputView.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.getInstance().showShortToast(StringRes.input_code_empty);
            showSmsCodeDialog(node, phone);
        } else {
            // Stored on the activity because submitWithVerify reads inputContent and password from
            // fields, not from arguments.
            inputContent = code;
            submitWithVerify(node).observeOn(AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback<Object[]>(this) {
                @Override
                public void onFail(ApiException exception) {
                    // Error 1006 is shown as a prohibited-submit dialog; any other error appears
                    // only as a toast.
                    if (exception.code == 1006) {
                        FormDialogUtil.showProhibitedSubmit(FlowChildDetailActivity.this, exception.message);
                        return;
                    }
                    ToastUtil.getInstance().showToast(exception.message, ToastUtil.TOAST_TYPE.ERROR);
                }
            });
        }
    }

    /**
     * password stays set for later resubmits until clearPassword runs on cancel. The dialog is
     * dismissed as soon as the request starts, not when it finishes.
     */
    public final void onPasswordConfirm(PasswordDialog dialog, FlowNode node, View view) {
        password = dialog.getPassword();
        submitWithVerify(node).observeOn(AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback<Object[]>(this) {
            @Override
            public void onFail(ApiException exception) {
                if (exception.code == 1006) {
                    FormDialogUtil.showProhibitedSubmit(FlowChildDetailActivity.this, exception.message);
                    return;
                }
                ToastUtil.getInstance().showToast(exception.message, ToastUtil.TOAST_TYPE.ERROR);
            }
        });
        dialog.dialog.dismiss();
    }

    public final void showPasswordDialog(FlowNode node, int errorCount) {
        PasswordDialog.PasswordDialogBuilder builder = new PasswordDialog.PasswordDialogBuilder();
        builder.context = this;
        builder.title = getString(StringRes.verify_dialog_title);
        builder.message = getString(StringRes.input_password_hint);
        String actionText = getString(StringRes.password_dialog_action);
        int actionColor = getResources().getColor(ColorRes.dialog_action_text);
        builder.infoText = actionText;
        builder.infoColor = actionColor;
        // The dialog countdown runs for 60000 ms.
        builder.countDownMillis = 60000L;
        if (builder.context == null) {
            throw new IllegalArgumentException(AppResourceUtils.getResourceString(StringRes.context_required));
        }
        PasswordDialog dialog = new PasswordDialog(builder);
        // An errorCount of 0 shows the dialog plainly, 1 or 2 adds a short toast, and 3 or more
        // shows a warning inside the dialog. For example, a second wrong password gives 2 and a
        // toast.
        if (errorCount > 0 && errorCount < 3) {
            ToastUtil.getInstance().showShortToast(StringRes.password_error);
        } else if (errorCount >= 3) {
            dialog.showWarning(getString(StringRes.password_error_limit), getResources().getColor(ColorRes.dialog_error_text));
        }
        dialog.onConfirmListener = view -> onPasswordConfirm(dialog, node, view);
        // Cancelling clears the stored password so a later submit does not send it again.
        dialog.onCancelListener = this::clearPassword;
        dialog.show();
    }

    public final void showSmsCodeDialog(FlowNode node, String phone) {
        // Cleared first so that a reopened dialog never resubmits the previous code.
        inputContent = "";
        // With no phone number there is nowhere to send a code, so the dialog has no input and its
        // confirm opens the bind-phone page.
        if (TextUtils.isEmpty(phone)) {
            // 未绑定手机号，引导绑定
            InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder();
            builder.context = this;
            builder.title = getString(StringRes.verify_dialog_title);
            builder.message = getString(StringRes.bind_phone_hint);
            builder.showInput = false;
            InputDialog dialog = builder.build();
            dialog.onConfirmListener = view -> AyPrivateServiceUtil.navigateBindPhonePage("0", true);
            dialog.show();
        } else {
            String format = getString(StringRes.sms_code_sent_format);
            // An 11-character phone keeps its first three and last four characters, so
            // "12345678901" becomes "123****8901"; any other length is shown whole.
            String message = phone.length() == 11
                    ? String.format(format, phone.substring(0, 3) + "****" + phone.substring(7))
                    : String.format(format, phone);
            InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder();
            builder.context = this;
            builder.title = getString(StringRes.verify_dialog_title);
            builder.message = message;
            builder.showInput = true;
            builder.inputType = 2;
            builder.countDownMillis = 60000L;
            InputDialog dialog = builder.build();
            dialog.onConfirmListener = view -> onSmsCodeConfirm(dialog, node, phone, view);
            // Sending a code starts the dialog countdown only after the request succeeds.
            dialog.onSendCodeListener = view -> sendSmsCode(phone, dialog, view);
            dialog.show();
        }
    }

    public final void sendSmsCode(String phone, InputDialog dialog, View view) {
        // Requests a safety SMS for this enterprise and phone; StringResultMapper turns the
        // response into a String before it reaches the main thread. A failure shows a toast and
        // leaves the countdown idle.
        Rx.reqInBack(RetrofitManager.create(WorkflowApi.class).getSafetySms(mEntId, phone))
                .map(new StringResultMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException exception) {
                        super.onFail(exception);
                        ToastUtil.getInstance().showShortToast(StringRes.send_code_failed);
                    }

                    @Override
                    public void onSuccess(String res) {
                        dialog.startCountDown();
                    }
                });
    }

    private void clearPassword(View view) {
        password = "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FormCache.get().remove(mFormCacheKey);
        FormDataCache.get().remove(mFormDataKey);
        mFlowNodes.clear();

        FlowCache.getInstance().clear();
        FlowCache.reset();
        SlaveCache.getInstance().clear();
    }

    public final void loadDetailData() {
        // Node details and workflow info are requested side by side and joined with zip, which
        // emits only after both have produced a value; an error from either source ends the whole
        // chain in onFail.
        Observable<Boolean> nodeDetail;
        // Add mode creates a fresh instance on the server; other modes fetch the existing node's
        // label info.
        if (mAction == 1) {
            nodeDetail = Rx.reqInBack(RetrofitManager.create(WorkflowApi.class)
                    .createFlowInstance(mEntId, mWorkFlowId))
                    .map(new FlowNodeDetailMapper())
                    .map(new ChildDetailSaveFunction(FlowChildDetailActivity.this));
        } else {
            nodeDetail = FlowNodeViewUtil.fetchNodeLabelInfo(mEntId, mWorkFlowId, mInstanceId, mNodeId, "", mSCId, "")
                    .map(new ChildDetailDataMapper(FlowChildDetailActivity.this));
        }

        // The workflow info goes through ChildDetailConfigMapper, which receives the activity and
        // yields the string passed down the chain.
        Observable<String> flow = FlowNodeViewUtil.fetchFlowInfo(mEntId, mWorkFlowId).map(new ChildDetailConfigMapper(FlowChildDetailActivity.this));


        Observable.zip(nodeDetail, flow, new BiFunction<Boolean, String, String>() {
            @Override
            public String apply(Boolean nodeDetail, String flow) throws Exception {
                //设置字段排序信息
                FormDataUtil.setWFSlaveSortField(mFlowNodes, sortFields);

                //用缓存中的 schema 覆盖字段 schema，并按页面类型设置字段状态
                for (FlowNode mFlowNode : mFlowNodes) {
                    // Runs only after both mappers have finished, so mFlowNodes and the sort
                    // fields are filled by now.
                    List<Field> fields = mFlowNode.fields;
                    for (Field field : fields) {
                        // The schema is looked up by the field's table id and current schema id,
                        // so each field must arrive with a schema whose id exists in
                        // mFormCacheBean.
                        field.setSchema(mFormCacheBean.getSchema(field.table_id, field.getSchema().getId()));
                        // Every field on the page gets the same status, derived from mAction.
                        field.status = FieldUtil.getFieldStatusByAction(mAction);
                    }
                }

                // Fields go into FlowCache only after schema and status are set, so readers of the
                // cache see the final values.
                FlowCache.getInstance().putField(mFlowNodes);

                // Each node's fields are given the attach config held by the form cache bean.
                List<AttachSupportModel> attachConfig = mFormCacheBean.getAttachConfig();
                for (FlowNode flowNode : mFlowNodes) {
                    FormUtil.setFieldAttachConfig(attachConfig, flowNode.fields);
                }

                // Only the flow string moves on; the Boolean from the node mapper is not used
                // after this.
                return flow;
            }
        })
                .flatMap(new Function<String, Observable<String>>() {
                    @Override
                    public Observable<String> apply(String s) throws Exception {
                        // Runs every node through NodeDetailLoader and collects the results into
                        // one list, emitting once after the last node.
                        Observable obs1 = Observable.fromIterable(mFlowNodes)
                                .flatMap(new NodeDetailLoader(FlowChildDetailActivity.this))
                                .toList()
                                .toObservable()
                                .subscribeOn(Rx.createIOScheduler());
                        Observable obs2;
                        // Add mode pairs the node load with an identifier check; other modes pair
                        // it with the index loader. Each zip waits for both and its selector
                        // builds the string for the next step.
                        if (mAction == 1) {
                            obs2 = Observable.just("true")
                                    .subscribeOn(Rx.createIOScheduler())
                                    .observeOn(Rx.createIOScheduler())
                                    .flatMap(new IdentifierCheckMapper(FlowChildDetailActivity.this));
                            return Observable.zip(obs1, obs2, new SecondArgSelector(FlowChildDetailActivity.this));
                        } else {
                            obs2 = Observable.create(new ChildDetailIndexLoader(FlowChildDetailActivity.this))
                                    .subscribeOn(Rx.createIOScheduler());
                            return Observable.zip(obs1,
                                    obs2, new ListStringFunction(FlowChildDetailActivity.this));
                        }

                    }
                })
                .flatMap(new Function<String, Observable<String>>() {
                    @Override
                    public Observable<String> apply(String s) throws Exception {
                        // The final step loads parent data sources, receiving the string the
                        // previous zip produced.
                        return Observable.create(new ParentDataSourceLoader(FlowChildDetailActivity.this, s));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<String>(FlowChildDetailActivity.this) {
                    @Override
                    public void onFail(ApiException exception) {
                        // Error 1007 keeps the page open with the error layout; any other error
                        // shows its message and closes the page.
                        if (exception.code == 1007) {
                            showLoadError();
                        } else {
                            ToastUtil.getInstance().showToast(exception.message, ToastUtil.TOAST_TYPE.ERROR);
                            finish();
                        }
                    }

                    @Override
                    public void onSuccess(String res) {
                        // Html.fromHtml is turned into plain text with String.valueOf before
                        // filtering, so styling spans do not reach the TextView.
                        if (htmlContent == null) {
                            htmlContent = "";
                        }
                        contentTextView.setText(RichTextUtil.filterValue(String.valueOf(Html.fromHtml(htmlContent))));

                        // A "bottom" operate type uses the bottom bar with a grid and optional
                        // buttons; any other type uses the header operate view and more icon
                        // instead.
                        if ("bottom".equals(detailOperateModel.getType())) {
                            bottomBarView.setVisibility(View.VISIBLE);
                            List<Operate> operates = FlowOperateUtil.getMoreOperate(detailOperateModel);
                            Operate mainButton = detailOperateModel.getMainButton();
                            Operate secondaryButton = detailOperateModel.getSecondaryButton();

                            if (mainButton != null || secondaryButton != null) {
                                // With a main or secondary button the grid has 3 columns. Three or
                                // more operates become the first two plus a sentinel more entry,
                                // so 4 operates show 2 items and the more entry.
                                // onOperateItemClick recognizes that entry by its type.
                                if (operates.size() >= 3) {
                                    operates = operates.subList(0, 2);
                                    operates.add(new Operate("搜索应用", getString(StringRes.more)));
                                }
                                operateAdapter = new OperateAdapter(FlowChildDetailActivity.this, operates);
                                operateGridView.setNumColumns(3);
                                operateGridView.setAdapter(operateAdapter);

                                buttonBarView.setVisibility(View.VISIBLE);
                                // Both buttons: secondary and main side by side with paired
                                // backgrounds. Main only: single-style main. Secondary only:
                                // single-style secondary and no main.
                                if (mainButton != null) {
                                    if (secondaryButton != null) {
                                        FlowChildDetailActivity.this.secondaryButton.setVisibility(View.VISIBLE);
                                        FlowChildDetailActivity.this.secondaryButton.setBackgroundResource(DrawableRes.secondary_button_bg);
                                        FlowChildDetailActivity.this.secondaryButton.setText(secondaryButton.title);
                                        FlowChildDetailActivity.this.mainButton.setVisibility(View.VISIBLE);
                                        FlowChildDetailActivity.this.mainButton.setBackgroundResource(DrawableRes.main_button_bg);
                                        FlowChildDetailActivity.this.mainButton.setText(mainButton.title);
                                    } else {
                                        FlowChildDetailActivity.this.secondaryButton.setVisibility(View.GONE);
                                        FlowChildDetailActivity.this.mainButton.setVisibility(View.VISIBLE);
                                        FlowChildDetailActivity.this.mainButton.setBackgroundResource(DrawableRes.main_button_single_bg);
                                        FlowChildDetailActivity.this.mainButton.setText(mainButton.title);
                                    }
                                } else {
                                    FlowChildDetailActivity.this.secondaryButton.setVisibility(View.VISIBLE);
                                    FlowChildDetailActivity.this.secondaryButton.setBackgroundResource(DrawableRes.secondary_button_single_bg);
                                    FlowChildDetailActivity.this.secondaryButton.setText(secondaryButton.title);

                                    FlowChildDetailActivity.this.mainButton.setVisibility(View.GONE);
                                }
                            } else {
                                // Without buttons the grid has 6 columns. Six or more operates
                                // become the first five plus the more entry, so 8 operates show 5
                                // items and more. An empty list hides the bottom bar entirely.
                                if (operates.size() >= 6) {
                                    operates = operates.subList(0, 5);
                                    operates.add(new Operate("搜索应用", getString(StringRes.more)));
                                }
                                operateAdapter = new OperateAdapter(FlowChildDetailActivity.this, operates);
                                operateGridView.setNumColumns(6);
                                operateGridView.setAdapter(operateAdapter);

                                buttonBarView.setVisibility(View.GONE);

                                if (operates.isEmpty()) {
                                    bottomBarView.setVisibility(View.GONE);
                                }
                            }

                            // The header controls stay hidden in bottom mode so the operates are
                            // not offered twice.
                            operateView.setVisibility(View.GONE);
                            moreIconView.setVisibility(View.GONE);
                            moreLayout.setVisibility(View.GONE);
                        } else {
                            bottomBarView.setVisibility(View.GONE);

                            // Add mode shows neither header control. Otherwise the more icon
                            // appears only when there are more operates, and the operate view only
                            // when a show button exists.
                            if (mAction == 1) {
                                operateView.setVisibility(View.GONE);
                                moreIconView.setVisibility(View.GONE);
                            } else {
                                boolean isEmpty = FlowOperateUtil.getMoreOperate(detailOperateModel).isEmpty();

                                if (isEmpty) {
                                    moreIconView.setVisibility(View.GONE);
                                } else {
                                    moreIconView.setVisibility(View.VISIBLE);
                                }

                                Operate showButton = detailOperateModel.getShowButton();

                                if (showButton == null) {
                                    operateView.setVisibility(View.GONE);
                                } else {
                                    operateView.setVisibility(View.VISIBLE);
                                    operateView.iconView.setText(FlowOperateUtil.getOperateIcon(showButton));
                                    // The divider shows only for a COMMENT show button, compared
                                    // case-insensitively, when commentCount is above zero.
                                    operateView.setDividerVisible("COMMENT".equals(showButton.type.toUpperCase()) && commentCount > 0);
                                }
                            }
                            // moreLayout is hidden in show mode (2) and visible in add and edit
                            // modes.
                            if (mAction == 2) {
                                moreLayout.setVisibility(View.GONE);
                            } else {
                                moreLayout.setVisibility(View.VISIBLE);
                            }

                        }

                        // Each node is wrapped with the same mNodeVersion; the adapter receives
                        // the list and the detail listener before it is attached.
                        List<FlowNodeModel> nodeModels = new ArrayList<FlowNodeModel>();
                        FlowNodeModel nodeModel;
                        for (FlowNode node : mFlowNodes) {
                            nodeModel = new FlowNodeModel();
                            nodeModel.setNode(node);
                            nodeModel.setNodeVersion(mNodeVersion);

                            nodeModels.add(nodeModel);
                        }

                        FlowNodeAdapter adapter = nodeAdapter;
                        adapter.items = nodeModels;
                        adapter.detailListener = mDetailListener;
                        recyclerView.setAdapter(adapter);

                        // Next users load only for a current node whose node_id does not contain
                        // "-1"; the loader reports to the adapter it was built with.
                        NextUserLoader nextUserLoader = new NextUserLoader(adapter);
                        nextUserLoader.workflowId = mEntId;

                        Node currentNode = getCurrentNode();
                        if (currentNode != null && !currentNode.node_id.contains("-1")) {
                            nextUserLoader.loadNextUsers(currentNode);
                        }
                        // Scrolls so the last node in the list is visible.
                        recyclerView.scrollToPosition(adapter.items.size() - 1);
                    }
                });

    }

    public final void showLoadError() {
        // Hides the content layout and the list, and moves the error text to the center of its
        // RelativeLayout by swapping RIGHT_OF for CENTER_IN_PARENT.
        contentLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentTextView.getLayoutParams();
        contentLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentTextView.setGravity(Gravity.CENTER);
        contentTextView.setText(StringRes.bpm_detail_error);
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // The retry button closes the page; it does not call loadDetailData again.
        retryButton.setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Covers back, the show button, the more icon and the two bottom buttons; taps inside the
        // fast-click window are dropped.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();

        if (id == IdRes.detail_detail_back_btn) {
            finish();
        } else if (id == IdRes.detail_detail_operate) {
            // The divider is hidden as soon as the show button is tapped, before its operate runs.
            operateView.setDividerVisible(false);
            executeOperate(detailOperateModel.getShowButton());
        } else if (id == IdRes.detail_detail_more) {
            // The more popup lists the more operates without EXPORT. Its handler opens the message
            // center for comments and closes with RESULT_OK on refresh.
            List<Operate> operates = FlowOperateUtil.getMoreOperate(detailOperateModel);
            OperateUtil.removeOperate(operates, "EXPORT");
            FlowOperateHandler operateHandler = new FlowOperateHandler(mLabelName, mWorkFlowId, mInstanceId, mNodeId, nodeIds, mStepId, extraInfo, null) {
                @Override
                public void openComment() {
                    navigateToMessageCenter(FlowChildDetailActivity.this);
                }

                @Override
                public void finishAndRefresh() {
                    FlowChildDetailActivity.this.setResult(RESULT_OK);
                    FlowChildDetailActivity.this.finish();
                }
            };
            operateHandler.activity = this;
            operateHandler.entId = mEntId;
            OperatePopupWindow operateWindow = new OperatePopupWindow(this, operates, true, operateHandler);

            operateWindow.showAt(v);
        } else if (id == IdRes.detail_detail_secondary) {
            executeOperate(detailOperateModel.getSecondaryButton());
        } else if (id == IdRes.detail_detail_main) {
            executeOperate(detailOperateModel.getMainButton());
        }
    }

    public final void executeOperate(Operate operate) {
        // A new handler is built from the page's ids on every call. openComment goes to the
        // message center and finishAndRefresh sets RESULT_OK and closes. activity and entId are
        // set after construction, before handleOperate runs.
        FlowOperateHandler operateHandler = new FlowOperateHandler(mLabelName, mWorkFlowId, mInstanceId, mNodeId, nodeIds, mStepId, extraInfo, null){
            @Override
            public void openComment() {
                navigateToMessageCenter(FlowChildDetailActivity.this);
            }

            @Override
            public void finishAndRefresh() {
                FlowChildDetailActivity.this.setResult(RESULT_OK);
                FlowChildDetailActivity.this.finish();
            }
        };
        operateHandler.activity = this;
        operateHandler.entId = mEntId;
        operateHandler.handleOperate(operate);
    }

    public final void onOperateItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's own list, which may be the cut list with the sentinel
        // entry at its end.
        Operate operate = operateAdapter.operates.get(position);

        // The sentinel more entry opens a dialog with the operates the grid left out; any other
        // entry runs directly.
        if ("搜索应用".equals(operate.type)) {
            List<Operate> operates = FlowOperateUtil.getMoreOperate(detailOperateModel);

            if (detailOperateModel.getMainButton() != null || detailOperateModel.getSecondaryButton() != null) {
                // Skips the operates already shown in the grid, 2 with buttons or 5 without, to
                // match the cut made in onSuccess; the button types and EXPORT are removed as
                // well.
                operates = operates.subList(2, operates.size());
            } else {
                operates = operates.subList(5, operates.size());
            }

            if (detailOperateModel.getMainButton() != null) {
                OperateUtil.removeOperate(operates, detailOperateModel.getMainButton().type);
            }

            if (detailOperateModel.getSecondaryButton() != null) {
                OperateUtil.removeOperate(operates, detailOperateModel.getSecondaryButton().type);
            }
            OperateUtil.removeOperate(operates, "EXPORT");

            // Unlike the anonymous handlers above, ChildDetailOperate receives the activity as its
            // first constructor argument.
            FlowOperateHandler operateHandler = new ChildDetailOperate(this, mLabelName, mWorkFlowId, mInstanceId, mNodeId, nodeIds,  mStepId, extraInfo, null);
            operateHandler.activity = this;
            operateHandler.entId = mEntId;
            FlowNodeViewUtil.showOperateDialog(this, operates, operateHandler);
        } else {
            executeOperate(operate);
        }

    }

    /**
     * Returns the first node flagged is_current_node, or null when none is; the provider methods
     * below all depend on it.
     */
    public final FlowNode getCurrentNode() {
        FlowNode currentNode = null;
        for (FlowNode node : mFlowNodes) {
            if (node.is_current_node) {
                currentNode = node;
                break;
            }
        }
        return currentNode;
    }

    @Override
    public void showProgressDialog() {
        // Delegates to the base activity, so callbacks built with this activity can show and hide
        // progress.
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }


    @Override
    public Map<String, Object> getFlowParams() {
        Node currentNode = getCurrentNode();

        // Without a current node the default-value info is built from empty strings and null
        // fields; otherwise from its instance id and fields.
        if (currentNode == null) {
            return MasterTableInfoUtil.getDefaultValueInfo("", "", null);
        }
        return MasterTableInfoUtil.getDefaultValueInfo("", currentNode.instance_id, currentNode.fields);
    }

    @Override
    public String getFormCacheKey() {
        return mFormCacheKey;
    }

    @Override
    public String getFormColorKey() {
        // The key is "wfchild_" plus the workflow id; for example, a workflow id of 42 gives
        // "wfchild_42".
        return "wfchild_" + mWorkFlowId;
    }

    @Override
    public String getFormDataCacheKey() {
        return mFormDataKey;
    }

    @Override
    public String getUrl() {
        // Returns the current node's instance id, or an empty string when there is no current
        // node.
        Node currentNode = getCurrentNode();
        return currentNode == null ? "" : currentNode.instance_id;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // This page supplies no extra headers.
        return null;
    }

    @Override
    public String getEntId() {
        return mEntId;
    }

    @Override
    public List<Field> getDisplayFields() {
        // Collects the fields of every node in list order; nodes whose field list is null are
        // skipped.
        List<Field> fields = new ArrayList<>();

        for (FlowNode node : mFlowNodes) {
            if (node.fields != null) {
                fields.addAll(node.fields);
            }
        }
        return fields;
    }

    @Override
    public List<Field> getFields() {
        // Only the current node's fields; the list is empty when there is no current node or it
        // has no fields.
        List<Field> fields = new ArrayList<>();

        Node currentNode = getCurrentNode();
        if (currentNode != null) {
            if (currentNode.fields != null) {
                fields.addAll(currentNode.fields);
            }
        }
        return fields;
    }

}
