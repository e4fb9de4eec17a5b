/*
 * Shows one child-table record of an information app as a bottom-anchored dialog; the route intent
 * supplies the master table and record ids, the entity, app and instance ids, and the slave item
 * values. onCreate checks the extras, where only action 0 continues, and registers the form caches
 * and a DetailInfo stored in MMKV. It then either opens a web page when the app config is custom,
 * or inflates the layout and runs loadFormData. loadFormData chains the UI config, master record,
 * block layout and record detail requests, which fill tableId, scanCodeOperates and infoNode
 * before the main-thread subscriber builds the operate bar and the record list. The bottom buttons
 * and grid go through performOperate or submitDelete, which verifies the node before refreshData
 * submits it; onDestroy releases the caches.
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.AnimRes;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormCache;
import com.altano.coreflow.cache.FormColorCache;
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
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.adapter.InfoRecordAdapter;
import com.altano.coreflow.info.adapter.OperateAdapter;
import com.altano.coreflow.info.listener.DetailListener;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FieldListProvider;
import com.altano.coreflow.inter.FlowInstanceInfo;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.inter.operate.impl.InfoOperateHandler;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FlowOperateUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.view.HeightLimitListener;
import com.altano.coreflow.workflow.core.utils.MasterTableInfoUtil;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.AppBaseConfig;
import com.galveza.flowbase.model.InfoNode;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.colorvalue.ColorValue;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.slave.SlaveItemField;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.OperateUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.view.AlertDialog;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * Acts as the provider for the flow helpers: the interface getters below hand its ids, fields,
 * cache keys and operates to adapters, operate handlers and request mappers, which receive the
 * activity itself.
 */
@Route(path = "/coreflow/info/child/detail/dialog")
public class InfoChildDetailDialogActivity extends BaseActivity implements View.OnClickListener, DetailListener, FlowParamsProvider, FieldListProvider, FormColorKey, FlowInstanceInfo, EntIdProvider, ProgressDialogCallBack, FormCacheKey, FormDataCacheKey, com.altano.coreflow.info.provider.InfoBlockProvider {
    /**
     * 存放查询参数
     */
    public String masterTableId = "";
    /**
     * masterTableId and masterRecordId are read from the intent and passed to fetchMasterRecords
     * to load the parent record's data.
     */
    public String masterRecordId = "";
    public String appId = "";
    public String entId;
    /**
     * Status code: 1 maps to "add", 0 to "edit" and any other value to "show" when the app config
     * is requested; isEditable treats 0 and 1 as editable. It defaults to 2 if the extra is
     * absent.
     */
    public int action = 2;
    public String instanceId = "";
    /**
     * Empty until the first step of loadFormData reads the master table id from the UI config;
     * deleteRecords, fetchRecordDetail and the operate handlers all use it afterwards.
     */
    public String tableId = "";
    /**
     * Enter animation id passed to overridePendingTransition in finish; 0 means no enter
     * animation.
     */
    public static final int NONE = 0;

    public LinearLayout dialogContainer;
    public RecyclerView detailRecycler;
    public View emptyView;
    public Button closeButton;
    public Button deleteButton;
    public View bottomBar;
    public GridView operateGrid;
    public View moreBar;
    public Button secondaryButton;
    public Button mainButton;

    /**
     * Rebuilt on each updateBottomBar call; the grid click listener reads operates from it by
     * position.
     */
    public OperateAdapter gridAdapter;
    public InfoRecordAdapter detailAdapter;

    public String formCacheKey;
    public FormCacheBean formCacheBean;
    public FormInfo formInfo;
    /**
     * formCacheKey and formDataKey are both built from "information" and the appId in onCreate,
     * and onDestroy removes the matching FormCache and FormDataCache entries.
     */
    public String formDataKey;
    /**
     * DetailDataListener bound to formDataKey; its cache id names the MMKV store that holds the
     * DetailInfo under the key "detail".
     */
    public AppDetailListener detailListener;
    public List<SlaveItemField> slaveItemFields;
    /**
     * When true, renderItemViews gets the DELETEWORKFLOW icon text and shows a delete control on
     * the items; otherwise it gets an empty string.
     */
    public boolean deleteBtnVisible;

    /**
     * Scan-code operates parsed from the UI config in loadFormData and returned by getOperates;
     * null until that step runs.
     */
    public List<Operate> scanCodeOperates;
    public List<InfoBlockField> blockFields = new ArrayList<>();
    /** Rank mode of the form's fields, read from the form config. */
    public int loadCount = 0;
    public int currentIndex = 0;
    /**
     * Loaded record node; nothing in this class assigns it, yet performOperate, the "more" grid
     * entry, submitDelete and the loadFormData subscriber all dereference it.
     */
    public InfoNode infoNode;
    public DetailOperateModel operateModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        masterTableId = intent.getStringExtra("masterTableId");
        masterRecordId = intent.getStringExtra("masterRecordId");
        appId = intent.getStringExtra("appId");
        action = intent.getIntExtra("action", 2);
        instanceId = intent.getStringExtra("instanceId");
        entId = intent.getStringExtra("entId");
        slaveItemFields = intent.getParcelableArrayListExtra("slaveItemValueList");
        deleteBtnVisible = intent.getBooleanExtra("deleteBtnVisible", false);

        // Clears warning flags carried in from the caller so the items render without stale
        // highlights.
        if (slaveItemFields != null && !slaveItemFields.isEmpty()) {
            for (SlaveItemField slaveItemField : slaveItemFields) {
                slaveItemField.setWarn(false);
            }
        }

        boolean isVaild = true;
        // Only action 0 passes, and then only when entId, appId, masterTableId, masterRecordId and
        // a non-empty instance id are all present; any other action or a missing value closes the
        // activity.
        if (action != 0) {
            isVaild = false;
        } else if (TextUtils.isEmpty(entId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(masterTableId) || TextUtils.isEmpty(masterRecordId) || FormDataUtil.isEmptyInstanceId(instanceId)) {
            isVaild = false;
        }

        if (!isVaild) {
            finish();
        } else {
            formInfo = new FormInfo();
            formInfo.setStatus(action);
        }

        if (isVaild) {
            // 添加表单所需的缓存
            formCacheBean = new FormCacheBean();
            // The same "information" plus appId pair builds both cache keys, so two dialogs for
            // the same app share these entries.
            formCacheKey = CacheUtil.buildFormCacheKey("information", appId);
            FormCache.get().add(formCacheKey, formCacheBean);

            formDataKey = CacheUtil.buildFormDataKey("information", appId);

            // 详情缓存
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setAppType("information");
            detailInfo.setAppId(appId);
            detailInfo.setInstanceId(instanceId);
            detailInfo.setEntId(entId);

            this.detailListener = new DetailDataListener(formDataKey);
            // The DetailInfo stored here is read back and extended with the record id in
            // loadFormData's success handler, so this write must happen first.
            MMKV mmkvWithID = MMKV.mmkvWithID(detailListener.getCacheId());
            mmkvWithID.encode("detail", detailInfo);

            String formAction;
            if (action == 1) {
                formAction = "add";
            } else if (action == 0) {
                formAction = "edit";
            } else {
                formAction = "show";
            }

            // Defaults to true: the app base config is fetched first, and the layout is only
            // inflated in its callback. Passing false skips straight to the default layout.
            if (getIntent().getBooleanExtra("isNeedLoadAppInfo", true)){
                FlowNodeViewUtil.fetchAppBaseConfig(entId, "information", appId,
                        "app", "form", instanceId, formAction)
                        .subscribe(new AyResponseCallback(){
                            // A failed config request falls back to the same default dialog layout
                            // as the non-custom path, so the record still loads.
                            @Override
                            public void onFail(ApiException e) {
                                super.onFail(e);
                                //异常保护
                                setContentView(LayoutRes.infoChildDetailDialog);
                                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; with
                                // bottom gravity the window sits at the foot of the screen like a
                                // sheet.
                                getWindow().setLayout(-1, -2);
                                getWindow().setGravity(Gravity.BOTTOM);
                                initViews();
                                // FlowCache is pushed before loading and cleared and reset in
                                // onDestroy, so each loading path pushes it exactly once.
                                FlowCache.pushCache();
                                loadFormData();
                            }

                            @Override
                            public void onSuccess(Object response) {
                                AppBaseConfig config = (AppBaseConfig) response;
                                super.onSuccess(config);
                                // A custom app is shown as a web page instead of the native form,
                                // and this activity closes without animation.
                                if(config.isCustom()){
                                    // 定制化，webview打开
                                    String subPageType =  getIntent().getStringExtra("subPageType");
                                    String customUrl = config.getUrl();
                                    if(!TextUtils.isEmpty(subPageType)){
                                        // Adds subPageType with "?" when the URL has no query yet,
                                        // otherwise with "&". For example "page?x=1" with
                                        // subPageType "a" becomes "page?x=1&subPageType=a".
                                        if(!customUrl.contains("?")){
                                            customUrl = customUrl+ "?subPageType="+subPageType;
                                        }else {
                                            customUrl = customUrl + "&subPageType="+subPageType;
                                        }
                                    }
                                    if("directSkip".equals(config.getJumpType())){
                                        customUrl = CoreFlowServiceUtil.getFlowService().directSkipUrlForDetail(customUrl,instanceId,null);
                                    }
                                    // Only URLs under BaseInfo.URL get the isEdit flag: 1 when
                                    // action is 0, else 0. A URL already ending in "&" has the
                                    // parameter appended without another separator, so "page?a=1&"
                                    // becomes "page?a=1&isEdit=1".
                                    if(!TextUtils.isEmpty(customUrl) && customUrl.startsWith(BaseInfo.URL)){
                                        if(customUrl.endsWith("&")){
                                            customUrl += "isEdit="+(action != 0?0:1);
                                        }else {
                                            customUrl += "&isEdit="+(action != 0?0:1);
                                        }
                                    }
                                    WebBrowserParam webBrowserParam = new WebBrowserParam();
                                    webBrowserParam.setUrl(customUrl);
                                    ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                                            .withParcelable("webBrowserParam",webBrowserParam)
                                            .withTransition(0,0)
                                            .navigation();
                                    // The web page opens with transition 0,0, and this dialog is
                                    // closed without animation so the handoff is not visible.
                                    finishWithNoAnim();
                                    overridePendingTransition(0,0);
                                }else{
                                    setContentView(LayoutRes.infoChildDetailDialog);
                                    getWindow().setLayout(-1, -2);
                                    getWindow().setGravity(Gravity.BOTTOM);
                                    initViews();
                                    FlowCache.pushCache();
                                    loadFormData();
                                }
                            }
                        });
            }else {
                //默认布局，没有定制化的其他样式
                setContentView(LayoutRes.infoChildDetailDialog);
                getWindow().setLayout(-1, -2);
                getWindow().setGravity(Gravity.BOTTOM);
                initViews();

                FlowCache.pushCache();
                loadFormData();
            }

        }

    }

    private void initViews() {
        View view = getBodyParent();
        // Caps the body height: HeightLimitListener gets 80% of the display height, so a 2000 px
        // display limits the dialog to 1600 px.
        view.setBackgroundColor(getResources().getColor(ColorRes.bodyBackground));

        ViewTreeObserver mViewTreeObserver = view.getViewTreeObserver();
        mViewTreeObserver.addOnGlobalLayoutListener(new HeightLimitListener(view, (int) (DensityUtil.getDisplayHeight(this) * 0.8)));

        dialogContainer = findViewById(IdRes.infoChildItemContainer);
        detailRecycler = findViewById(IdRes.infoChildRecycler);
        emptyView = findViewById(IdRes.infoChildEmptyView);

        closeButton = findViewById(IdRes.infoChildClose);
        // deleteButton is bound to the infoChildSubmit view; in onClick that id runs submitDelete,
        // which verifies and submits the record.
        deleteButton = findViewById(IdRes.infoChildSubmit);
        bottomBar = findViewById(IdRes.infoChildBottomBar);
        operateGrid = findViewById(IdRes.infoChildOperateGrid);
        moreBar = findViewById(IdRes.infoChildMoreBar);
        secondaryButton = findViewById(IdRes.infoChildSecondaryButton);
        mainButton = findViewById(IdRes.infoChildMainButton);

        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        String deleteString = deleteBtnVisible ? FontIconUtil.getInstance().getIcon("DELETEWORKFLOW") : "";
        FlowNodeViewUtil.renderItemViews(
                dialogContainer,
                slaveItemFields,
                deleteString,
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Guards against double taps so that only one confirmation dialog opens.
                        if(FastClickUtil.isFastDoubleClick()){
                            return;
                        }
                        AlertDialog alertDialog = new AlertDialog(InfoChildDetailDialogActivity.this);
                        alertDialog.setTipTextGravity(Gravity.CENTER);
                        alertDialog.setMessage(ResourceIdTableA.deleteConfirmMessage);
                        // The positive button carries the cancel text and only dismisses; the
                        // negative button carries the confirm text and performs the delete.
                        alertDialog.setPositiveButton(InfoChildDetailDialogActivity.this.getString(ResourceIdTableA.cancel), v1 -> alertDialog.dismiss());
                        alertDialog.setNegativeButton(InfoChildDetailDialogActivity.this.getString(ResourceIdTableA.confirm), v1 -> {
                            alertDialog.dismiss();
                            ArrayList<String> idList = new ArrayList<>();
                            idList.add(instanceId);
                            // Deletes the single record instanceId from tableId; the delete
                            // callback receives the activity both as context and as progress
                            // dialog host.
                            FlowRequestApi.deleteRecords(entId, appId, tableId, idList, new InfoChildDetailDeleteCallback(InfoChildDetailDialogActivity.this, InfoChildDetailDialogActivity.this));
                        });
                    }
                },
                null);

        operateGrid.setOnItemClickListener((parent, itemView, position, id) -> {
            // "搜索应用" is the type of the synthetic "more" entry that updateBottomBar appends to the
            // grid; tapping it opens a dialog with the operates that did not fit.
            Operate operate = gridAdapter.operates.get(position);
            if ("搜索应用".equals(operate.type)) {
                //搜索一下更多
                List<Operate> moreOperate = FlowOperateUtil.getMoreOperate(operateModel);
                List<Operate> operates = null;
                // The offsets match the grid sizes in updateBottomBar: with no main or secondary
                // button the grid shows the first 5, otherwise the first 2. For example, with 8
                // operates and no buttons, indexes 5 to 7 go to the dialog.
                if (operateModel.getMainButton() == null && operateModel.getSecondaryButton() == null) {
                    operates = moreOperate.subList(5, moreOperate.size());
                } else {
                    operates = moreOperate.subList(2, moreOperate.size());
                }
                //删除主按钮和次按钮的值
                if (operateModel.getMainButton() != null) {
                    OperateUtil.removeOperate(operates, operateModel.getMainButton().type);
                }
                if (operateModel.getSecondaryButton() != null) {
                    OperateUtil.removeOperate(operates, operateModel.getSecondaryButton().type);
                }

                //删除明细中的编辑
                if(action == 0){
                    OperateUtil.removeOperate(operates, "EDIT");
                }

                ChildDetailOperateListener q = new ChildDetailOperateListener(this);
                q.activity=(this);
                q.entId=(entId);
                q.appId=(appId);
                q.tableId=(tableId);
                // Reads infoNode.instance_id, so this only works once loadFormData has completed.
                q.recordId=(infoNode.instance_id);
                q.label=("");
                FlowNodeViewUtil.showOperateDialog(this, operates, q);

            } else {
                performOperate(operate);
            }
        });
        secondaryButton.setOnClickListener(this);
        mainButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        detailRecycler.setLayoutManager(layoutManager);

        // Both start hidden until updateBottomBar decides, after the record has loaded, whether
        // operates exist.
        emptyView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * 底部按钮条
     */
    void updateBottomBar() {
        // Only the "bottom" layout type shows the operate bar; any other type hides it and shows
        // emptyView instead.
        if ("bottom".equals(operateModel.getType())) {
            bottomBar.setVisibility(View.VISIBLE);
            if (action == 0) {
                // In edit mode FlowOperateUtil adjusts the operate model before the lists are
                // read, so this call must come before getMoreOperate.
                FlowOperateUtil.setEditOperate(operateModel);
            }

            List<Operate> operates = FlowOperateUtil.getMoreOperate(operateModel);
            Operate mainButton = operateModel.getMainButton();
            Operate secondaryButton = operateModel.getSecondaryButton();


            if (mainButton == null && secondaryButton == null) {
                // With no dedicated buttons the grid has 6 columns. Six or more operates show the
                // first 5 plus "more"; for example, 7 operates show 5 items and "more", while
                // exactly 5 show all 5 with no "more".
                if (operates.size() >= 6) {
                    List<Operate> subOperates = operates.subList(0, 5);
                    subOperates.add(new Operate("搜索应用", getString(ResourceIdTableA.more)));
                    gridAdapter = new OperateAdapter(this, subOperates);
                } else {
                    gridAdapter = new OperateAdapter(this, operates);
                }

                operateGrid.setNumColumns(6);
                operateGrid.setAdapter(gridAdapter);
                moreBar.setVisibility(View.GONE);

                // An empty operate list with no buttons hides the entire bar.
                if (operates.isEmpty()) {
                    bottomBar.setVisibility(View.GONE);
                }

            } else {
                // With a main or secondary button the grid has 3 columns. Three or more operates
                // show the first 2 plus "more"; for example, 4 operates show 2 items and "more",
                // and the other 2 are reached through the dialog.
                if (operates.size() >= 3) {
                    List<Operate> subOperates = operates.subList(0, 2);
                    subOperates.add(new Operate("搜索应用", getString(ResourceIdTableA.more)));
                    gridAdapter = new OperateAdapter(this, subOperates);
                } else {
                    gridAdapter = new OperateAdapter(this, operates);
                }

                operateGrid.setNumColumns(3);
                operateGrid.setAdapter(gridAdapter);
                moreBar.setVisibility(View.VISIBLE);

                // Picks the button backgrounds: paired backgrounds when both buttons exist, and
                // single-button backgrounds when only one does.
                if (mainButton != null) {
                    if (secondaryButton != null) {
                        this.secondaryButton.setVisibility(View.VISIBLE);
                        this.secondaryButton.setBackgroundResource(DrawableRes.secondaryButtonBg);
                        this.secondaryButton.setText(secondaryButton.title);

                        this.mainButton.setVisibility(View.VISIBLE);
                        this.mainButton.setBackgroundResource(DrawableRes.mainButtonBg);
                        this.mainButton.setText(mainButton.title);
                    } else {
                        this.secondaryButton.setVisibility(View.GONE);
                        this.mainButton.setVisibility(View.VISIBLE);
                        this.mainButton.setBackgroundResource(DrawableRes.mainButtonSingleBg);
                        this.mainButton.setText(mainButton.title);
                    }
                } else {
                    // Reached only when the secondary button exists alone, because the case with
                    // neither button is handled above.
                    this.secondaryButton.setVisibility(View.VISIBLE);
                    this.secondaryButton.setBackgroundResource(DrawableRes.secondaryButtonSingleBg);
                    this.secondaryButton.setText(secondaryButton.title);
                    this.mainButton.setVisibility(View.GONE);
                }
            }
            emptyView.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getUrl() {
        // Returns the record's instance id as the URL, or an empty string before the node has
        // loaded.
        if (infoNode == null) {
            return "";
        }
        return infoNode.instance_id;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public List<Field> getFields() {
        // Copies the node's fields into a new list so callers get an empty list, not null, before
        // loading.
        ArrayList<Field> fields = new ArrayList<>();
        if (infoNode != null) {
            if (infoNode.fields != null) {
                fields.addAll(infoNode.fields);
            }
        }
        return fields;
    }

    @Override
    public boolean isEditable() {
        // True for add (1) and edit (0) only.
        return action == 0 || action == 1;
    }

    @Override
    public List<Field> getDisplayFields() {
        ArrayList<Field> fields = new ArrayList<>();
        if (infoNode != null) {
            if (infoNode.fields != null) {
                fields.addAll(infoNode.fields);
            }
        }
        return fields;
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    /**
     * 加载表单数据
     */
    public final void loadFormData() {
        // Each step depends on the previous one: the first sets tableId from the UI config, and
        // the later requests use it for the master records, block layout and record detail.
        // Reordering the steps would send requests with tableId still at its initial value.
        CoreFlowServiceUtil.getFlowService().getUIEngineConfig(entId, "information", appId, "form")
                .map(new Function() {
                    @Override
                    public Object apply(Object o) {
                        JSONObject uiEngineConfig = (JSONObject) o;
                        // 解析字段颜色数据
                        JSONObject expendConfig = uiEngineConfig.getJSONObject("expend_config");
                        List<ColorValue> colorValues = InfoDataUtils.parseFormColor(expendConfig);
                        // Field colours are cached under getFormColorKey, "dfchild_" followed by
                        // appId, for the adapters to look up.
                        FormColorCache.get().add(getFormColorKey(), colorValues);

                        // 解析子表单提交字段
                        tableId = FlowConfigUtil.getMaterTableId(uiEngineConfig);
                        scanCodeOperates = FormDataUtil.parseScanCodeOperate(uiEngineConfig);
                        // Slave table definitions are stored in the form cache bean; the success
                        // handler later attaches them to infoNode.
                        formCacheBean.setSlaveList(FormDataUtil.parseSlaveListForDF(uiEngineConfig));

                        JSONObject schema = uiEngineConfig.getJSONObject("schema");
                        FormDataUtil.parseBaseData(schema, tableId);
                        return "";
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        String s = (String)o;
                        // 获取父表数据
                        ArrayList<String> parentTaId = new ArrayList<>();
                        parentTaId.add(tableId);
                        // Requests the parent record only for the child's master table id, and
                        // ParentDataSourceSaver maps the response into the next step's string.
                        return FlowRequestApi.fetchMasterRecords(entId, masterTableId, masterRecordId, parentTaId)
                                .map(new ParentDataSourceSaver(this));
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        String s = (String)o;
                        return FlowNodeViewUtil.fetchStringResult(entId,"information",appId,"0",tableId)
                                .map(new InfoBlockLoadFunction(new Owner(InfoChildDetailDialogActivity.this), s));

                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        String s = (String)o;
                        return FlowRequestApi.fetchRecordDetail(tableId, instanceId, appId, entId)
                                .map(new ChildDetailDataHandler(InfoChildDetailDialogActivity.this));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback() {
                    @Override
                    public void onFail(ApiException e) {
                        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                        // Code 1007 closes the dialog after the error toast; other failures leave
                        // it open.
                        if (e.code == 1007) {
                            InfoChildDetailDialogActivity.this.finish();
                        }
                    }

                    @Override
                    public void onSuccess(Object response) {
                        String title = (String) response;
                        MMKV mmkvWithID = MMKV.mmkvWithID(detailListener.getCacheId());
                        // Reads back the DetailInfo written in onCreate and records the instance
                        // id under tableId, which is only known at this point.
                        DetailInfo encode = mmkvWithID.decodeParcelable("detail", DetailInfo.class);
                        encode.putRecordId(tableId, instanceId);
                        mmkvWithID.encode("detail", encode);

                        // infoNode must already be non-null here; nothing in this class's own
                        // methods assigns it.
                        infoNode.instance_id = instanceId;
                        infoNode.slaves = formCacheBean.getSlaveList();

                        // Registers the loaded fields under tableId in FlowCache so later steps
                        // can look them up.
                        FlowCache.getInstance().putFieldList(infoNode.fields, tableId);

                        // The bottom bar is built before the adapter, and the adapter gets
                        // formInfo, whose status is set from action.
                        updateBottomBar();

                        detailAdapter = new InfoRecordAdapter(infoNode, InfoChildDetailDialogActivity.this, formInfo, detailListener);
                        detailRecycler.setAdapter(detailAdapter);
                    }
                });

    }

    /**
     * Static so that callbacks holding only the activity can trigger a submit.
     * ChildEditRequestMapper runs on an IO scheduler and ChildDetailSubmitCallback reports on the
     * main thread.
     */
    public static void refreshData(InfoChildDetailDialogActivity activity) {
        Observable.just(true)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new ChildEditRequestMapper(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChildDetailSubmitCallback(activity,activity));
    }

    /**
     * Verifies the node, then checks identifier fields; refreshData runs only when both steps emit
     * true.
     */
    void submitDelete() {
        Observable.just(true)
                  .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        Boolean isverify = (Boolean)o;
                        // verifyNode returns a pair: element 0 is the Boolean result, and on
                        // failure element 1 is the NodeVerifyFail that the handler processes on
                        // the main thread.
                        Object[] objectsVerify = FlowNodeViewUtil.verifyNode(infoNode);
                        if ((Boolean) objectsVerify[0]) {
                            return Observable.just(true);
                        } else {
                            NodeVerifyFail nodeVerifyFail = (NodeVerifyFail) objectsVerify[1];
                            return Observable.just(nodeVerifyFail)
                                    .subscribeOn(Rx.createIOScheduler())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new NodeVerifyFailHandler(this))
                                    .observeOn(Rx.createIOScheduler());
                        }
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        Boolean isverify = (Boolean)o;
                        if(isverify){
                            // Identifier fields are checked with the server only when the node
                            // passed verification and has such fields; otherwise the flag passes
                            // through unchanged.
                            Map<String, String> identifierFieldMap = FieldFilterUtil.filterIdentifierFieldMap(infoNode.fields);
                            if (!identifierFieldMap.isEmpty()) {
                                return FlowRequestApi.checkIdentifierFields(entId, tableId, infoNode.instance_id
                                        , identifierFieldMap)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(new DetailIdentifierCheckHandler(new Owner(InfoChildDetailDialogActivity.this)))
                                        .observeOn(Rx.createIOScheduler());
                            }
                        }
                        return Observable.just(isverify);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback(this){
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        Boolean isverify = (Boolean) response;
                        if(isverify){
                            InfoChildDetailDialogActivity.refreshData(InfoChildDetailDialogActivity.this);
                        }
                    }
                });
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // No extra request headers are supplied.
        return null;
    }

    @Override
    public Map<String, Object> getFlowParams() {
        if (infoNode == null) {
            // Without a loaded node, default values are requested with empty ids and no fields.
            return MasterTableInfoUtil.getDefaultValueInfo("","",null);
        } else {

            return MasterTableInfoUtil.getDefaultValueInfo("",infoNode.instance_id ,infoNode.fields);
        }
    }

    @Override
    public void finish() {
        // Overrides finish so that every close, including the one in onCreate, skips the default
        // animation and plays the dialog exit animation.
        super.finishWithNoAnim();
        overridePendingTransition(NONE, AnimRes.dialogExit);
    }

    /** Blocks show their divider lines while the record is edited. */
    @Override
    public boolean isShowLine() {
        return isEditable();
    }

    @Override
    public String getEntId() {
        return entId;
    }

    @Override
    public String getFormColorKey() {
        // Same key that loadFormData uses to store the parsed field colours.
        return "dfchild_" + appId;
    }

    @Override
    public String getFormCacheKey() {
        return formCacheKey;
    }

    @Override
    public String getFormDataCacheKey() {
        return formDataKey;
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the per-app form and form-data cache entries and clears FlowCache, balancing the
        // setup in onCreate.
        FormCache.get().remove(formCacheKey);
        FormDataCache.get().remove(formDataKey);

        FlowCache.getInstance().clear();
        FlowCache.reset();
    }

    @Override
    public String getInstanceId() {
        // Returns tableId, not instanceId, for the FlowInstanceInfo contract.
        return tableId;
    }

    @Override
    public List<Operate> getOperates() {
        // Null until loadFormData has parsed the UI config.
        return scanCodeOperates;
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeated taps so that a single tap does not submit or run an operate
        // twice.
        if(FastClickUtil.isFastDoubleClick()){
            return;
        }
        int id = v.getId();
        if (id == IdRes.infoChildClose) {
            finish();
        } else if (id == IdRes.infoChildSubmit) {
            // The submit button runs verification followed by refreshData.
            submitDelete();
        } else if (id == IdRes.infoChildSecondaryButton) {
            performOperate(operateModel.getSecondaryButton());
        } else if (id == IdRes.infoChildMainButton) {
            performOperate(operateModel.getMainButton());
        }
    }


    /**
     * Wraps one operate in an InfoOperateHandler whose callbacks send results back here: reload
     * rebuilds the bottom bar, save runs submitDelete, and completion returns RESULT_OK with
     * operate=delete before closing. Requires infoNode to be loaded.
     */
    private void performOperate(Operate operate) {
        InfoOperateHandler q = new InfoOperateHandler(){

            @Override
            public void onReload() {
                updateBottomBar();
            }

            @Override
            public void onSave() {
                submitDelete();
            }

            @Override
            public void onCompleted() {
                Intent intent = new Intent();
                intent.putExtra("operate", "delete");
                InfoChildDetailDialogActivity.this.setResult(Activity.RESULT_OK, intent);
                InfoChildDetailDialogActivity.this.finish();
            }

            // Left empty; the dialog does nothing for this callback.
            @Override
            public void editRecord() {
            }
        };
        q.activity=(this);
        q.entId=(entId);
        q.appId=(appId);
        q.tableId=(tableId);
        q.recordId=(infoNode.instance_id);
        q.label=("");
        q.handleOperate(operate);
    }

    /** The activity, as the steps split out of its anonymous functions hold it. */
    public static class Owner {
        public final InfoChildDetailDialogActivity activity;

        public Owner(InfoChildDetailDialogActivity activity) {
            this.activity = activity;
        }
    }
}
