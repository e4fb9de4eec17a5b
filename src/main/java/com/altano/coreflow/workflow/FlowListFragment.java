/*
 * Shows the list screen for one workflow app. It fetches the app's UI engine config and builds a
 * dropdown menu with views (labels), sort options and a filter. It then swaps a child fragment in
 * root_content to show the chosen view as a list, board or calendar, or opens an outside link.
 * loadAppInfo parses the config in two map steps and then, on the main thread, runs initConfigure,
 * setMenu and showFragment in that order, so menuAdapter and selectLabel exist before any menu or
 * fragment code reads them. List children report checks back through checkChange, which drives the
 * batch header, rebuilds the operations shared by all checked records and asks the server for a
 * statistics sum. FlowCache, InfoDataCache and CardInfoCache are set up before loading and cleared
 * in onDestroy, and EventBus events keep the label menu's count and names in step with edits made
 * elsewhere.
 */
package com.altano.coreflow.workflow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.event.InfoMenuCountEvent;
import com.altano.appresource.entity.event.ListLabelMoreOperateEvent;
import com.altano.appresource.entity.event.RefreshEvent;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.R;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.customfilter.model.FilterField;
import com.altano.coreflow.customfilter.util.CustomFilterRuleUtil;
import com.altano.coreflow.entity.SlaveAddModel;
import com.altano.coreflow.entity.ViewBean;
import com.altano.coreflow.info.InfoAppInstructionsActivity;
import com.altano.coreflow.info.InfoBaseFragment;
import com.altano.coreflow.info.InfoLabelFragment;
import com.altano.coreflow.info.InfoListFragment2;
import com.altano.coreflow.info.adapter.FlowMenuAdapter;
import com.altano.coreflow.info.adapter.InfoLabelAdapter;
import com.altano.coreflow.info.adapter.LabelDropdownAdapter;
import com.altano.coreflow.info.adapter.OperateIconAdapter;
import com.altano.coreflow.info.adapter.OperateTextAdapter;
import com.altano.coreflow.info.listener.BatchModeListener;
import com.altano.coreflow.info.model.InfoAppInstructionBean;
import com.altano.coreflow.info.model.InfoLabel;
import com.altano.coreflow.info.model.LabelItemBean;
import com.altano.coreflow.info.util.CardInfoCache;
import com.altano.coreflow.info.util.InfoDataCache;
import com.altano.coreflow.inter.filter.FilterCallback;
import com.altano.coreflow.inter.filter.FilterResultCallback;
import com.altano.coreflow.inter.operate.OperateListener;
import com.altano.coreflow.inter.operate.impl.OperateHandler;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.sort.InfoSortAdapter;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.view.SlaveAddDialog;
import com.altano.coreflow.workflow.view.BatchItemClickHandler;
import com.altano.coreflow.workflow.view.FlowOperateBatchView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.appbutton.InfoAppButtonBean;
import com.galveza.flowbase.model.card.CardGroupField;
import com.galveza.flowbase.model.filter.FilterRule;
import com.galveza.flowbase.model.list.BaseBean;
import com.galveza.flowbase.model.sort.InfoSort;
import com.galveza.flowbase.model.sort.InfoSortBean;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.altano.coreflow.sort.InfoSortUtil;
import com.galveza.flowbase.util.UIEngineUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.wk.dropdownmenulib.view.DoubleListView;
import com.wk.dropdownmenulib.view.DropDownMenu;
import com.wk.dropdownmenulib.view.DropMenuContent;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles every header and batch button in onClick, and receives check counts from list children
 * as their CheckChangeListener.
 */
@Keep
public class FlowListFragment extends BaseFragment2 implements View.OnClickListener, InfoBaseFragment.CheckChangeListener {
    public static final int MESSAGE_BACK_REFRESH = 0x300;
    /**
     * Set in onCreate from the arguments, or from the cached CacheKey_USER_ENT_ID value, and
     * passed to every request and child fragment.
     */
    private String entId = "";
    private String workflowId = "";
    /**
     * Id of the view to open first. When empty, loadAppInfo replaces it with the config's default,
     * and a 'default' label event overwrites it later.
     */
    private String defaultLabelId;
    private boolean needClose = false;
    /**
     * When true, loading moves from onViewCreated to onResume.
     */
    private boolean needLazyLoad = false;
    /**
     * False makes onResume show a toast and stop before any loading.
     */
    private boolean hasPermission = true;
    private FragmentManager fragmentManager;
    private View titleRootLayout;
    private TextView titleTv;
    private TextView headtitleTv;
    private String workflowTitle;
    private IconTextView searchView, doingView;
    private LinearLayout flowListMainLayout;
    private LinearLayout check_root_layout;
    private TextView check_text, checkCancelBtn, checkSetBtn, checkCountTv;
    private DropDownMenu menuLayout;
    private DropMenuContent menuContentLayout;
    private FlowMenuAdapter menuAdapter;
    /**
     * Top-level views from the config, each possibly holding second-level twoLevelLabel children.
     * loadAppInfo replaces the whole list, a filter result that creates a label appends to it, and
     * the delete event removes from it.
     */
    private List<InfoLabel> flowLabels = new ArrayList<>();
    /**
     * The shown view, either a top-level label or one of its children. Null makes showFragment
     * empty the content area.
     */
    private InfoLabel selectLabel;
    private List<InfoSortBean> sortItemBeanList = new ArrayList<>();
    /**
     * Index into sortItemBeanList of the active sort. It seeds the sort menu item, and when
     * isOrder is false it is the only sort used.
     */
    private int defSortPos;
    private boolean isAllCheck = false;
    /**
     * Global buttons. Their count decides the new button: hidden at zero, a direct action at one,
     * and a chooser dialog above one.
     */
    private List<Operate> globalOperate = new ArrayList<>();
    private IconTextView button_new;
    /**
     * Set during loading when any top-level label uses a board, calendar or list view.
     */
    private boolean isHasBoardView = false, isHasCalendarView = false, isHasListView = false;
    private FlowOperateBatchView batchRecycler;
    private RelativeLayout statisticsLayout;
    private TextView statisticsSumText, statisticsBtn;
    /**
     * Lets checkChange open the batch header by itself only on its first call in always-on batch
     * mode. The lazy reload sets it back to true.
     */
    private boolean firstLoad = true;
    private OperateListener batchOperateInter;
    /**
     * These defaults hold only when the config has no appview block. When the block exists, each
     * flag is true only for the exact string "1".
     */
    private boolean isOprateButtonDIsplay = true;
    private boolean isOrder = true;
    private boolean isFilter = true;
    private boolean isBatchOprate = false;
    private boolean isAppShowMore = true;
    /**
     * An empty countField means there is no statistics view, so batch mode shows the operations
     * bar directly and hides check_set_Btn.
     */
    private String countField, masterTableId, countFieldUnits;
    private Operate sumBtn;
    private ArrayList<FilterRule> filterRules;
    private CardGroupField flowGroupData;
    /**
     * When true, select-all is disabled and the selection counter shows even when nothing is
     * checked.
     */
    private boolean isSelectMutuallyExclusive = false;
    private InfoAppInstructionBean appInstruction;
    /**
     * Gates the one-time work in onResume. The lazy path keeps it true.
     */
    private boolean isFirstLoad = true;
    private LinearLayout noPermissionLayout;
    private Button noPermissionBackButton;

    /**
     * Restores the normal header after batch mode. Only visibility changes here; cancelBatch also
     * turns batch mode off on the child.
     */
    private void cancelBatchView() {
        titleRootLayout.setVisibility(View.VISIBLE);
        check_root_layout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        setNewButtonVisible();
        statisticsLayout.setVisibility(View.GONE);
        batchRecycler.setVisibility(View.GONE);
    }

    /**
     * Fires a count request for this workflow with the "workflow" type; no result handling is
     * attached here.
     */
    private void count() {
        FlowRequestApi.count(entId, workflowId, "workflow");
    }

    /**
     * Leaves out hasPermission, so the default of true in onCreate applies.
     */
    public static FlowListFragment newInstance(String workflowId, String defaultLabelId, String entId, boolean needClose, boolean needLazyLoad) {
        FlowListFragment fragment = new FlowListFragment();
        Bundle args = new Bundle();
        args.putString("workflowId", workflowId);
        args.putString("defaultLabelId", defaultLabelId);
        args.putString("entId", entId);
        args.putBoolean("needClose", needClose);
        args.putBoolean("needLazyLoad", needLazyLoad);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as the five-argument factory, plus hasPermission.
     */
    public static FlowListFragment newInstance(String workflowId, String defaultLabelId, String entId, boolean needClose, boolean needLazyLoad, boolean hasPermission) {
        FlowListFragment fragment = new FlowListFragment();
        Bundle args = new Bundle();
        args.putString("workflowId", workflowId);
        args.putString("defaultLabelId", defaultLabelId);
        args.putString("entId", entId);
        args.putBoolean("needClose", needClose);
        args.putBoolean("needLazyLoad", needLazyLoad);
        args.putBoolean("hasPermission", hasPermission);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Bundle.getString returns the fallback when the key is missing or holds null. So a null
        // entId passed to newInstance also ends up as the cached value.
        entId = args.getString("entId", (String) Cache.get("CacheKey_USER_ENT_ID"));
        workflowId = args.getString("workflowId");
        defaultLabelId = args.getString("defaultLabelId", "");
        needClose = args.getBoolean("needClose");
        needLazyLoad = args.getBoolean("needLazyLoad");
        hasPermission = args.getBoolean("hasPermission", true);

        // The handler runs batch and statistics operations and refreshes the current list child
        // after each request. Its activity, entId and appId are fixed here; flowId is filled in
        // later from the loaded app_info version.
        OperateHandler inter = new OperateHandler() {
            @Override
            public void onRequestDone() {
                FlowListFragment.this.refreshFragment();
            }
        };
        inter.activity = getActivity();
        inter.entId = entId;
        inter.appId = workflowId;
        batchOperateInter = inter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.fragment_flow_list);
        // Inside a host whose class name contains MainActivity, the title bar gets top padding
        // equal to the status bar height so it sits below the status bar.
        if (getActivity().getLocalClassName().contains("MainActivity")) {
            View titleRoot = findViewById(R.id.titleRoot);
            titleRoot.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0);
        }
        // EventBus throws when a subscriber registers twice, so the check stops a repeated
        // onViewCreated on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initView();

        // batchRecycler exists only after initView, so the operate callback is wired here and not
        // in onCreate.
        batchRecycler.operateCallback = batchOperateInter;
        // In eager mode this sets up fresh cache frames and loads at once; in lazy mode onResume
        // does it. The matching clear and pop calls are in onDestroy.
        if (!needLazyLoad) {
            FlowCache.pushCache();
            InfoDataCache.reset();
            CardInfoCache.reset();
            loadAppInfo();
        }
        // Runs in both modes, on every view creation.
        count();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Any exception during cache teardown is swallowed, so it cannot break fragment
        // destruction.
        try {
            FlowCache.getInstance().clear();
            FlowCache.reset();

            InfoDataCache.getInstance().clear();
            InfoDataCache.pop();
            CardInfoCache.getInstance().clear();
            CardInfoCache.pop();
        } catch (Exception ignored) {
        }
    }

    private void initView() {
        // The back area shows only when the host asked for needClose.
        findViewById(R.id.backLayout).setVisibility(needClose ? View.VISIBLE : View.GONE);
        titleRootLayout = findViewById(R.id.titleRootLayout);
        titleTv = (TextView) findViewById(R.id.tv_title);
        doingView = (IconTextView) findViewById(R.id.doingView);
        searchView = (IconTextView) findViewById(R.id.tv_search);
        flowListMainLayout = (LinearLayout) findViewById(R.id.flowlist_main_layout);
        check_root_layout = (LinearLayout) findViewById(R.id.check_root_layout);
        check_text = (TextView) findViewById(R.id.check_text);
        checkCancelBtn = (TextView) findViewById(R.id.check_cancel_Btn);
        checkCountTv = (TextView) findViewById(R.id.countTv);
        headtitleTv = (TextView) findViewById(R.id.headtitle_tv);
        checkSetBtn = (TextView) findViewById(R.id.check_set_Btn);
        menuLayout = (DropDownMenu) findViewById(R.id.dropDownMenu);
        menuContentLayout = (DropMenuContent) findViewById(R.id.menu_content_layout);
        button_new = (IconTextView) findViewById(R.id.new_btn);
        batchRecycler = (FlowOperateBatchView) findViewById(R.id.batch_recycler);
        statisticsLayout = (RelativeLayout) findViewById(R.id.statistics_layout);
        statisticsSumText = (TextView) findViewById(R.id.sum_text);
        statisticsBtn = (TextView) findViewById(R.id.sum_btn);
        noPermissionLayout = (LinearLayout) findViewById(R.id.no_permission_layout);
        noPermissionBackButton = (Button) findViewById(R.id.back_btn);

        // Icons are looked up by the given names. Search and more stay hidden until the config has
        // loaded and a view is chosen.
        searchView.setText(FontIconUtil.getInstance().getIcon("搜索"));
        button_new.setText(FontIconUtil.getInstance().getIcon("新建"));
        doingView.setText(FontIconUtil.getInstance().getIcon("更多"));
        searchView.setVisibility(View.GONE);
        doingView.setVisibility(View.GONE);

        findViewById(R.id.backLayout).setOnClickListener(this);
        doingView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        checkSetBtn.setOnClickListener(this);
        checkCancelBtn.setOnClickListener(this);
        findViewById(R.id.check_all_btn).setOnClickListener(this);
        button_new.setOnClickListener(this);
        statisticsBtn.setOnClickListener(this);

        // Each view's child fragment goes into root_content through the child manager, so it lives
        // and dies with this fragment.
        fragmentManager = getChildFragmentManager();

        // The dropdown content's bottom margin is 270dp, converted to pixels for the screen
        // density.
        menuContentLayout.setMerginBottom(DensityUtil.dip2px(getContext(), 270.0F));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without permission, it shows a toast once and stops. In eager mode it only flips
        // isFirstLoad to false. In lazy mode isFirstLoad stays true, so every resume repeats the
        // full reset and reload below.
        if (isFirstLoad) {
            if (!hasPermission) {
                ToastUtil.getInstance().showShortToast(R.string.error_no_permission);
                doingView.setVisibility(View.GONE);
                isFirstLoad = false;
                return;
            }
            if (needLazyLoad) {
                // Leaves batch mode, clears all three caches, labels, sorts and menu items, then
                // pushes fresh caches and reloads. This is the same order as the eager path in
                // onViewCreated.
                firstLoad = true;
                cancelBatchView();
                FlowCache.getInstance().clear();
                FlowCache.reset();

                InfoDataCache.getInstance().clear();
                InfoDataCache.pop();
                CardInfoCache.getInstance().clear();
                CardInfoCache.pop();

                flowLabels.clear();
                sortItemBeanList.clear();
                if (menuAdapter != null) {
                    menuAdapter.items.clear();
                }
                FlowCache.pushCache();
                InfoDataCache.reset();
                CardInfoCache.reset();
                loadAppInfo();
                isFirstLoad = true;
            } else {
                isFirstLoad = false;
            }
        }
    }

    private void loadAppInfo() {
        // Shows progress, fetches the view config and parses it in two map steps, then on the main
        // thread either builds the screen or handles the failure. Parsing writes fields and caches
        // as side effects; the emitted empty string carries nothing.
        showProgress();
        CoreFlowServiceUtil.getFlowService().getUIEngineConfig(entId, "workflow", workflowId, "view")
                .map(new Function<JSONObject, String>() {
                    @Override
                    public String apply(JSONObject d) {

                        // app_info supplies the title and a version that becomes the batch
                        // handler's flowId.
                        appInstruction = JSON.parseObject(d.getString("app_info"), InfoAppInstructionBean.class);
                        workflowTitle = appInstruction.getTitle();
                        ((OperateHandler) batchOperateInter).flowId = appInstruction.getVersion();

                        flowLabels = FormDataUtil.getLabel("workflow", workflowId, d.getString("views"));

                        // convertInfoData returns a pair: element 0 is the sort item list and
                        // element 1 the default position. That position must index into the list,
                        // since setMenu and showFragment call sortItemBeanList.get(defSortPos).
                        Object[] objects = InfoSortUtil.convertInfoData("workflow", UIEngineUtil.getFlowSort(d), UIEngineUtil.getFlowTable(d));
                        sortItemBeanList = (List<InfoSortBean>) objects[0];
                        defSortPos = (int) objects[1];
                        masterTableId = FlowConfigUtil.getMaterTableId(d);

                        FormDataUtil.parseSchemaForView("workflow", workflowId, d.getJSONObject("schema"));

                        FormDataUtil.parseMasterTablesForView("workflow", workflowId, d);

                        JSONObject def = d.getJSONObject("expend_config");
                        // A defaultLabelId from the arguments or a later 'default' event wins;
                        // only an empty one is replaced by the config's default.
                        if (TextUtils.isEmpty(defaultLabelId)) {
                            defaultLabelId = FormDataUtil.getDefaultLabelId(def);
                        }

                        // Each optional expend_config block replaces the matching InfoDataCache
                        // list in place with clear then addAll. A missing block leaves that list
                        // untouched here.
                        if (def.containsKey("filter_fields")) {
                            JSONObject fieldObject = def.getJSONObject("filter_fields");
                            List<FilterField> filterFields = JSON.parseArray(fieldObject.getString("filter"), FilterField.class);
                            InfoDataCache instance = InfoDataCache.getInstance();
                            instance.filterFields.clear();
                            instance.filterFields.addAll(filterFields);
                        }

                        if (def.containsKey("workflow_field")) {
                            JSONObject field = def.getJSONObject("workflow_field");
                            List<FilterField> fields = JSON.parseArray(field.getString("field"), FilterField.class);
                            InfoDataCache instance = InfoDataCache.getInstance();
                            instance.selectedFields.clear();
                            instance.selectedFields.addAll(fields);
                        }

                        if (def.containsKey("associate_fields")) {
                            List<FilterField> relationwork_fields = JSON.parseArray(def.getString("associate_fields"), FilterField.class);
                            InfoDataCache instance = InfoDataCache.getInstance();
                            instance.fieldList.clear();
                            instance.fieldList.addAll(relationwork_fields);
                        }

                        // showFilter passes this list on and later refills it in place, and
                        // switchLabel clears its status.
                        FlowListFragment.this.filterRules = CustomFilterRuleUtil.getFilterRule("workflow", FlowListFragment.this.workflowId);

                        JSONObject list = d.getJSONObject("list");
                        CardInfoCache.getInstance().cardConfig = UIEngineUtil.parseCardConfig(list);

                        //全局按钮信息
                        if (d.containsKey("global_button")) {
                            JSONArray global_button = d.getJSONArray("global_button");
                            globalOperate = FormDataUtil.getGlobalBtn("workflow", global_button);
                        }

                        if (d.containsKey("appview")) {
                            JSONObject appview = d.getJSONObject("appview");
                            // Each flag is true only for the exact string "1"; any other value or
                            // a missing key turns it off.
                            isOprateButtonDIsplay = "1".equals(appview.getString("isOprateButtonDIsplay"));
                            isOrder = "1".equals(appview.getString("isOrder"));
                            isFilter = "1".equals(appview.getString("isFilter"));
                            isBatchOprate = "1".equals(appview.getString("isBatchOprate"));
                            isAppShowMore = "1".equals(appview.getString("isAppShowMore"));
                            countField = appview.getString("countField");
                            countFieldUnits = appview.getString("countFieldUnits");
                            String btn = appview.getString("button");
                            // sumBtn stays null when the button field counts as empty. That hides
                            // the statistics button in initConfigure and makes the sum_btn click
                            // do nothing.
                            if (!FieldFilterUtil.isFieldEmpty(btn))
                                sumBtn = JSON.parseObject(btn, Operate.class);
                            flowGroupData = JSON.parseObject(appview.getString("groupField"), CardGroupField.class);
                            // Mutual exclusion is on only when isMutual is present and true.
                            isSelectMutuallyExclusive = appview.getBoolean("isMutual") != null && appview.getBooleanValue("isMutual");
                        }

                        JSONObject app_info = d.getJSONObject("app_info");
                        // Each nodes entry becomes a map with the value as title and the key as
                        // symbol. For example, key "n1" with value "Review" gives {title: Review,
                        // symbol: n1}.
                        if (app_info.containsKey("nodes")) {
                            JSONObject nodes = app_info.getJSONObject("nodes");
                            List<Map<String, Object>> mapList = new ArrayList<>();
                            for (String key : nodes.keySet()) {
                                Map<String, Object> map = new HashMap<>();
                                String title = nodes.getString(key);
                                map.put("title", title);
                                map.put("symbol", key);
                                mapList.add(map);
                            }
                            InfoDataCache cache = InfoDataCache.getInstance();
                            cache.mapList.clear();
                            cache.mapList.addAll(mapList);
                        }
                        return "";
                    }
                })
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) {
                        // Only top-level labels are scanned, not their twoLevelLabel children. A
                        // type other than calendar, board or list sets no flag.
                        for (InfoLabel flowLabel : flowLabels) {
                            if ("calendar".equals(flowLabel.customView.getType())) {
                                isHasCalendarView = true;
                            } else if ("board".equals(flowLabel.customView.getType())) {
                                isHasBoardView = true;
                            } else if ("list".equals(flowLabel.customView.getType())) {
                                isHasListView = true;
                            }
                        }

                        return s;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String v) {
                // The result may arrive after the user has left. Without a live activity and an
                // attached fragment, no views are touched.
                if (!ContextUtil.activityAvaliable(getActivity()) || !isAdded()) {
                    return;
                }
                hideProgress();

                // With no views there is nothing to show, so the screen closes after the toast.
                // Otherwise order matters: setMenu creates menuAdapter and selectLabel, which
                // setSearchBtnVisible and showFragment then read.
                if (CollectionUtil.isEmpty(flowLabels)) {
                    showToast(getString(R.string.no_view));
                    finish();
                } else {
                    initConfigure();

                    menuLayout.setVisibility(View.VISIBLE);

                    setMenu();

                    setSearchBtnVisible();

                    setNewButtonVisible();

                    //显示fragment
                    showFragment();
                }
            }

            @Override
            public void onFail(ApiException e) {
                if (!ContextUtil.activityAvaliable(getActivity()) || !isAdded()) {
                    return;
                }
                hideProgress();

                // Code 1007 swaps in the no-permission layout and keeps the screen open. Any other
                // error shows the message and closes.
                if (e.code == 1007) {
                    // 接口返回无权限
                    showNoPermissionLayout();
                } else {
                    // 加载数据异常
                    ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                    finish();
                }
            }
        });

    }

    /**
     * Applies the loaded title and the statistics button, which is shown with its title only when
     * sumBtn exists. The more button follows isAppShowMore.
     */
    private void initConfigure() {
        titleTv.setText(workflowTitle);
        if (sumBtn == null) {
            statisticsBtn.setVisibility(View.GONE);
        } else {
            statisticsBtn.setVisibility(View.VISIBLE);
            statisticsBtn.setText(sumBtn.title);
        }
        doingView.setVisibility(isAppShowMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void checkChange(int count, int size) {
        // The list child reports count checked out of size items. All-checked means count == size,
        // so an empty list (0 of 0) counts as all checked.
        setAllChecked(count == size);
        String result = "";
        // In mutual-exclusion mode the counter shows even when nothing is checked: 0 of 5 gives
        // the selected text with 0. Otherwise 0 of 5 leaves it blank.
        if (isSelectMutuallyExclusive) {
            if (size > 0) {
                result = getString(R.string.selected_item, String.valueOf(count));
            }
        } else {
            if (size > 0 && count > 0) {
                result = getString(R.string.selected_item, String.valueOf(count));
            }
        }
        checkCountTv.setText(result);

        // The operations bar is rebuilt on every check change from InfoDataCache.flowDataList,
        // which the select-all handler in onClick also fills.
        setBatchOperations();
        // When batch is always on, the first check change opens the batch header by itself. Later
        // calls only show or hide the select-all text and check_set_Btn based on list size.
        if (isBatchOprate) {
            if (firstLoad) {
                firstLoad = false;
                showBatch();
            }
            if (size == 0) {
                check_text.setVisibility(View.GONE);
                checkSetBtn.setVisibility(View.GONE);
            } else {
                check_text.setVisibility(View.VISIBLE);
                checkSetBtn.setVisibility(TextUtils.isEmpty(countField) ? View.GONE : View.VISIBLE);
            }
        }

        // The sum is recomputed from the checked records: "0" when there are none, otherwise the
        // server sums over their instance ids.
        List<FlowData> list = InfoDataCache.getInstance().flowDataList;

        if (CollectionUtil.isEmpty(list)) {
            statisticsSumText.setText(FormDataUtil.getStatisticsSumText(countFieldUnits, "0"));
        } else {
            List<String> ids = new ArrayList<>();
            for (FlowData flowData : list) {
                    ids.add(flowData.getInstance_id());
            }
            FlowRequestApi.getStatisticsSum(entId, "workflow", workflowId, ids, new AyResponseCallback<String>() {
                @Override
                public void onSuccess(String v) {
                    // The result is dropped once the fragment is detached, since the text view
                    // belongs to it.
                    if (!isAdded()) return;
                    statisticsSumText.setText(FormDataUtil.getStatisticsSumText(countFieldUnits, v));
                }
            });
        }
    }

    /**
     * Dispatch depends on the item order built in setMenu: label at 0, sort next when isOrder,
     * filter last. Only the filter item has a null state, so it opens the filter page instead
     * of a dropdown.
     */
    public final void onMenuItemClick(final int pos) {
        FlowMenuAdapter.FlowMenuItem item = menuAdapter.items.get(pos);
        // The filter item is the only one with an empty state, so it opens the filter page and
        // skips the dropdown logic.
        if (TextUtils.isEmpty(item.state)) {
            showFilter();
        } else {
            menuAdapter.resetState();

            // Tapping a different item marks it 展开, highlights it and opens its dropdown; tapping
            // the open item again closes it. resetState runs before either branch.
            if (this.menuLayout.getSelectMenuIndex() != pos) {
                item.state = "展开";
                item.highlight = true;
                menuAdapter.notifyDataSetChanged();
                this.menuLayout.setSelectMenuIndex(pos);
                // Position 0 is always the label item. Any other dropdown position is the sort
                // item, since the filter item was caught above.
                if (pos == 0) {
                    showLabelMenu();
                } else {
                    showSortMenu();
                }
            } else {
                menuAdapter.notifyDataSetChanged();
                this.menuLayout.setSelectMenuIndex(-1);
                menuContentLayout.close();
            }
        }
    }

    private void showSortMenu() {
        // A new list and adapter are built each time the menu opens. With change animations off,
        // the notifyItemChanged calls in onSortItemSelected rebind rows without a cross-fade.
        RecyclerView recyclerView = new RecyclerView(getContext());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        InfoSortAdapter adapter = new InfoSortAdapter(sortItemBeanList);
        adapter.setOnItemClickListener((v, pos, h) -> onSortItemSelected(adapter, v, pos, h));

        // Seeded with defSortPos, so the active sort is marked.
        adapter.setSelectPostion(defSortPos);
        recyclerView.setAdapter(adapter);
        menuContentLayout.showMenu(recyclerView);
    }

    private void onSortItemSelected(InfoSortAdapter adapter, View view, int pos, RecyclerView.ViewHolder holder) {
        InfoSortBean data = sortItemBeanList.get(pos);
        // Title rows are group headings and cannot be picked.
        if (data.isTitle()) return;

        // Tapping the selected row again flips its direction through changeType; tapping another
        // row moves the mark and rebinds the old row as well. Example: with 2 selected, tapping 4
        // rebinds rows 2 and 4; tapping 4 again flips and rebinds row 4.
        int lastPos = adapter.getSelectPostion();
        adapter.setSelectPostion(pos);

        if (lastPos != -1 && lastPos != pos) {
            adapter.notifyItemChanged(lastPos);
        }
        if (lastPos == pos) {
            data.changeType();
        }

        adapter.notifyItemChanged(pos);
        defSortPos = pos;

        // Both cases apply the chosen sort and reload the view.
        switchSort(data.getInfoSort());
    }

    private void switchSort(InfoSort sort) {
        // Index 1 is the sort item only when isOrder is true. This path is reached only from the
        // sort dropdown, which exists only then. showFragment reads the sort back from this item.
        menuAdapter.items.get(1).data = sort;
        menuAdapter.resetState();
        menuAdapter.notifyDataSetChanged();
        this.menuLayout.setSelectMenuIndex(-1);
        menuContentLayout.close();
        showFragment();
    }

    private void resetMenuState() {
        menuAdapter.resetState();
        menuAdapter.notifyDataSetChanged();
        this.menuLayout.setSelectMenuIndex(-1);
    }

    /**
     * Builds the two-level data for the label dropdown and finds selectLabel in it, returning
     * {parents, leftPos, rightList, rightPos}. A label without children is listed as its own
     * single child, so every parent has a child list. If the label is not found, both positions
     * are -1 and the right list is empty. Example: A(a1, a2) and B with a2 selected give leftPos
     * 0, rightPos 1 and right list [a1, a2].
     */
    private Object[] getLabelItemInfo() {
        List<LabelItemBean> parentLabels = new ArrayList<>();

        for (InfoLabel label : flowLabels) {
            List<LabelItemBean> childLabels = new ArrayList<>();
            if (!CollectionUtil.isEmpty(label.twoLevelLabel)) {
                for (InfoLabel subLabel : label.twoLevelLabel) {
                    childLabels.add(new LabelItemBean(subLabel.name, subLabel, null));
                }
            } else {
                childLabels.add(new LabelItemBean(label.name, label, null));
            }

            parentLabels.add(new LabelItemBean(label.name, label, childLabels));
        }

        int leftPos, rightPos = -1;
        if (selectLabel != null) {
            for (int pos = 0; pos < parentLabels.size(); pos++) {
                LabelItemBean item = parentLabels.get(pos);
                if (!CollectionUtil.isEmpty(item.getChild())) {
                    List<LabelItemBean> child = item.getChild();
                    for (int i = 0; i < child.size(); i++) {
                        if (child.get(i).getLabel().id.equals(selectLabel.id)) {
                            leftPos = pos;
                            rightPos = i;
                            return new Object[]{parentLabels, leftPos, child, rightPos};
                        }
                    }
                }
            }
        }

        List<LabelItemBean> childLabels = new ArrayList<>();
        return new Object[]{parentLabels, -1, childLabels, -1};
    }

    private void showLabelMenu() {
        Object[] labelInfo = getLabelItemInfo();
        List<LabelItemBean> leftListData = (List<LabelItemBean>) labelInfo[0];
        int leftPos = (int) labelInfo[1];
        List<LabelItemBean> rightListData = (List<LabelItemBean>) labelInfo[2];
        int rightPos = (int) labelInfo[3];

        // A new double list is built on every open, seeded with the positions from
        // getLabelItemInfo so the current label is marked on both sides.
        LabelDropdownAdapter leftAdapter = new LabelDropdownAdapter(getContext());
        leftAdapter.setData(leftListData);
        leftAdapter.selectPos = leftPos;
        leftAdapter.notifyDataSetChanged();

        InfoLabelAdapter rightAdapter = new InfoLabelAdapter(getContext(), this);
        rightAdapter.sourceId = entId;
        rightAdapter.moduleType = "workflow";
        rightAdapter.recordId = workflowId;
        rightAdapter.selectedLabelId = defaultLabelId;
        rightAdapter.labelsEnabled = isOprateButtonDIsplay;
        rightAdapter.setData(rightListData);
        rightAdapter.selectPos = rightPos;
        rightAdapter.notifyDataSetChanged();

        //右侧默认选中同时，设置左侧默认选中，根据当前选中的label所处的二级label list来定位
        DoubleListView<LabelItemBean, LabelItemBean> labelView = new DoubleListView<LabelItemBean, LabelItemBean>(getContext()) {

            // When the left side changes, the right selection is found by matching ids against the
            // label stored in the first menu item, giving -1 if it is not in that group. With no
            // stored label or an empty list, the base behaviour applies.
            @Override
            public int getRightSelectPos(final List<LabelItemBean> list) {
                InfoLabel label = (InfoLabel) menuAdapter.items.get(0).data;
                if (label != null && list != null && !list.isEmpty()) {
                    int pos = -1;
                    for (int i = 0; i < list.size(); i++) {
                        if (label.id.equals(list.get(i).getLabel().id)) {
                            pos = i;
                            break;
                        }
                    }
                    return pos;
                } else {
                    return super.getRightSelectPos(list);
                }
            }

        };
        //left
        labelView.setLeftbaground(R.color.label_menu_left_bg).leftAdapter(leftAdapter);

        // Dividers are removed on both lists with a transparent drawable and zero height.
        labelView.getLeftListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        labelView.getLeftListView().setDividerHeight(0);

        //right
        labelView.setRightbaground(R.color.label_menu_right_bg).rightAdapter(rightAdapter).setRightListItemClickListener((pos, item) -> onLabelItemSelected(pos, item));

        labelView.getRightListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        labelView.getRightListView().setDividerHeight(0);

        menuContentLayout.showMenu(labelView);
    }

    /**
     * The picked row's label becomes current; the label comes from the item itself, not from pos.
     */
    private void onLabelItemSelected(final int pos, LabelItemBean data) {
        selectLabel = data.getLabel();
        switchLabel();
    }

    /**
     * Looks for defaultLabelId among top labels and their children in order, then for the first
     * top label of type "1", then falls back to the first label. The last step indexes 0, so
     * flowLabels must not be empty; loadAppInfo closes the screen before setMenu in that case.
     */
    private InfoLabel getDefaultLabel() {
        for (InfoLabel label : flowLabels) {
            if (label.id.equals(defaultLabelId)) {
                return label;
            }

            if (!CollectionUtil.isEmpty(label.twoLevelLabel)) {
                for (InfoLabel subLabel : label.twoLevelLabel) {
                    if (subLabel.id.equals(defaultLabelId)) {
                        return subLabel;
                    }
                }
            }
        }

        for (InfoLabel infoLabel : flowLabels) {
            if ("1".equals(infoLabel.type)) {
                return infoLabel;
            }
        }

        return flowLabels.get(0);
    }

    /**
     * Builds the items in a fixed order: label at 0, sort at 1 when isOrder, and filter last when
     * isFilter. onMenuItemClick, switchSort, showFragment and the filter result all depend on
     * these positions. The column count equals the item count, so both flags on gives 3 columns.
     */
    private void setMenu() {
        final List<FlowMenuAdapter.FlowMenuItem> menuItemResponseList = new ArrayList<>();
        InfoLabel firstLabel = getDefaultLabel();
        selectLabel = firstLabel;
        // selectLabel is set here so that showFragment has a view to open right after.
        menuItemResponseList.add(new FlowMenuAdapter.FlowMenuItem("biaoqian", firstLabel.name, 0, "收起", false, firstLabel));

        if (isOrder) {
            InfoSort firstSort = sortItemBeanList.get(defSortPos).getInfoSort();
            menuItemResponseList.add(new FlowMenuAdapter.FlowMenuItem("排序", getString(R.string.sort), 0, "收起", false, firstSort));
        }

        if (isFilter) {
            // The null state is how onMenuItemClick tells the filter item apart.
            menuItemResponseList.add(new FlowMenuAdapter.FlowMenuItem("筛选", this.getString(R.string.filter), 0, null, false, null));
        }

        menuAdapter = new FlowMenuAdapter(getContext(), menuItemResponseList);

        menuLayout.setColNum(menuItemResponseList.size()).setAdapter(menuAdapter).setMenuListener(pos -> onMenuItemClick(pos)).build();

        // When the dropdown content closes by itself, item states and the selected index are
        // cleared to match.
        menuContentLayout.setMenuContentCloseListener(() -> resetMenuState());
    }

    /**
     * Zero buttons hides it. A single link button shows its own icon; otherwise the icon named
     * "xinjian" is used. The null check covers calls before initView.
     */
    private void setNewButtonVisible() {
        if (button_new == null) {
            return;
        }
        int size = globalOperate.size();
        button_new.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        if (size != 0) {
            if (size == 1) {
                Operate operate = globalOperate.get(0);
                if ("link".equals(operate.type)) {
                    button_new.setText(FontIconUtil.getInstance().getIcon(operate.icon));
                } else {
                    button_new.setText(FontIconUtil.getInstance().getIcon("xinjian"));
                }
            } else {
                button_new.setText(FontIconUtil.getInstance().getIcon("xinjian"));
            }
        }
    }

    /**
     * Puts selectLabel into the first menu item, or clears it when null, and closes the dropdown.
     * It then clears the filter rule status, updates search visibility and loads the new child.
     */
    private void switchLabel() {
        FlowMenuAdapter.FlowMenuItem firstItem = menuAdapter.items.get(0);
        if (selectLabel != null) {
            firstItem.name = selectLabel.name;
            firstItem.data = selectLabel;
        } else {
            firstItem.name = null;
            firstItem.data = null;
        }
        this.menuAdapter.resetAllState();
        menuAdapter.notifyDataSetChanged();
        this.menuLayout.setSelectMenuIndex(-1);
        menuContentLayout.close();

        CustomFilterRuleUtil.clearFilterRuleStatus(filterRules);

        setSearchBtnVisible();

        showFragment();
    }

    public void showFragment() {
        // The sort comes from the menu's sort item when it is shown, otherwise from defSortPos. It
        // is stored in InfoDataCache as well as passed to the list child.
        InfoSort sortInfo = isOrder ? (InfoSort) menuAdapter.items.get(1).data : sortItemBeanList.get(defSortPos).getInfoSort();
        InfoDataCache.getInstance().sortInfo = sortInfo;
        // Commits allow state loss, so a switch after onSaveInstanceState does not throw. Any
        // other exception is swallowed.
        try {
            // With no selected view the area is emptied by removing the current child.
            if (selectLabel == null) {
                Fragment oldFragment = getCurrentFragment();
                if (oldFragment != null) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(oldFragment);
                    ft.commitAllowingStateLoss();
                }
                return;
            }

            ViewBean viewInfo = selectLabel.customView;
            String viewType = viewInfo.getType();
            // Each view type gets a fresh child through replace. Only the list child gets this
            // fragment as its check listener, so checkChange comes only from list views.
            if ("list".equals(viewType)) {
                InfoBaseFragment frament = InfoListFragment.newInstance(
                        entId, workflowId, selectLabel, sortInfo, flowGroupData, isBatchOprate, isSelectMutuallyExclusive, filterRules, appInstruction,null);
                frament.listener = this;
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.root_content, frament);
                ft.commitAllowingStateLoss();
            } else if ("board".equals(viewType)) {//看板
                InfoLabelFragment labelFragment = InfoLabelFragment.newInstance(entId, workflowId, "workflow", selectLabel,null);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.root_content, labelFragment);
                ft.commitAllowingStateLoss();
            } else if ("calendar".equals(viewType)) {//日历
                InfoListFragment2 listFragment2 = InfoListFragment2.newInstance(entId, workflowId, "workflow", selectLabel.id,null);

                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.root_content, listFragment2);
                ft.commitAllowingStateLoss();
            } else {
                Fragment oldFragment = getCurrentFragment();
                if (oldFragment != null) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(oldFragment);
                    ft.commitAllowingStateLoss();
                }
                if (!ViewBean.FROM_PLATFORM.equals(viewInfo.getFrom())) {
                    RouterServiceUtil.getAppCenterJumpService().activityJump(viewInfo.getLinkUrl(), workflowTitle);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private Fragment getCurrentFragment() {
        return fragmentManager.findFragmentById(R.id.root_content);
    }

    private void showFilter() {
        // Checked in order: a fast double tap, no selected view, and a custom view. Each one ends
        // without opening the filter.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        if (selectLabel == null) {
            showToast(getString(R.string.select_view));
            return;
        }

        if (isCurrentCustomView(selectLabel.customView)) {
            showToast(getString(R.string.no_filter));
            return;
        }

        // Closes any open dropdown before handing over to the host.
        menuAdapter.resetState();
        menuAdapter.notifyDataSetChanged();
        this.menuLayout.setSelectMenuIndex(-1);
        menuContentLayout.close();

        // Only a host that implements FilterCallback can show the filter; otherwise the tap only
        // closes the dropdown.
        if (getActivity() instanceof FilterCallback) {
            InfoLabel temp = null;
            for (InfoLabel label : flowLabels) {
                if (label.id.equals(selectLabel.id)) {
                    temp = label;
                    break;
                }
            }

            // Saving the filter is allowed only when the selected view is a top-level label of
            // type "5". A child label is not found in flowLabels, so it counts as not custom.
            boolean isCustom = temp != null && "5".equals(temp.type);

            Bundle bundle = new Bundle();
            bundle.putString("entId", entId);
            bundle.putString("appId", workflowId);
            bundle.putString("appType", "workflow");
            bundle.putString("tableId", masterTableId);
            bundle.putParcelableArrayList("filterRules", filterRules);
            bundle.putBoolean("saveFilter", isCustom);
            bundle.putString("labelId", selectLabel.id);
            ((FilterCallback) getActivity()).showFilter(bundle, new FilterResultCallback() {
                @Override
                public void onFilterResult(Object data) {
                    // The result is an Object array whose first element says whether a new label
                    // was created. If not, element 1 is the new rule list, copied into filterRules
                    // in place. If so, element 1 is the created label, which is added and switched
                    // to.
                    Object[] resultParams = (Object[]) data;
                    boolean isBackFromLabelCreate = (boolean) resultParams[0];
                    if (!isBackFromLabelCreate) {
                        filterRules.clear();
                        filterRules.addAll((ArrayList<FilterRule>) resultParams[1]);

                        FlowMenuAdapter adapter = menuAdapter;
                        // The filter item is the last menu item, matching the order in setMenu.
                        int index = adapter.items.size() - 1;
                        FlowMenuAdapter.FlowMenuItem item = adapter.items.get(index);

                        boolean hasFilter = false;
                        // Highlighted when any rule has a value or a min or max bound. For
                        // example, one rule with only min 10 counts; rules that are all blank do
                        // not.
                        for (FilterRule rule : filterRules) {
                            if (!TextUtils.isEmpty(rule.getValue()) || !TextUtils.isEmpty(rule.getValueX().getMin()) || !TextUtils.isEmpty(rule.getValueX().getMax())) {
                                hasFilter = true;
                                break;
                            }
                        }

                        item.highlight = hasFilter;

                        menuAdapter.notifyDataSetChanged();

                        menuLayout.setSelectMenuIndex(-1);
                        menuContentLayout.close();
                        //刷新list
                        refreshFragment();
                    } else {
                        InfoLabel label = (InfoLabel) resultParams[1];
                        flowLabels.add(label);
                        selectLabel = label;

                        switchLabel();
                    }
                }
            });
        }
    }

    /**
     * Only list children are refreshed; a board, a calendar or an empty area is left as it is.
     */
    private void refreshFragment() {
        Fragment oldFragment = getCurrentFragment();
        if (oldFragment != null && oldFragment instanceof InfoListFragment) {
            ((InfoListFragment) oldFragment).refresh();
        }
    }

    private boolean isCurrentCustomView(ViewBean viewBean) {
        return "custom".equals(viewBean.getType());
    }

    /**
     * Search shows only for a selected view that is not custom.
     */
    private void setSearchBtnVisible() {
        searchView.setVisibility(selectLabel != null && !isCurrentCustomView(selectLabel.customView) ? View.VISIBLE : View.GONE);
    }

    /**
     * Offers batch only when the current list child has data, and the tip entry only when the app
     * has a description or image. onClickMoreCommonOperate switches on the type strings set here.
     */
    private List<Operate> getMoreCommonOperate() {
        List<Operate> operates = new ArrayList<>();
        if (selectLabel != null && "list".equals(selectLabel.customView.getType())) {
            Fragment oldFragment = getCurrentFragment();
            if (oldFragment != null && oldFragment instanceof InfoListFragment) {
                int count = ((InfoListFragment) oldFragment).getDataCount();
                if (count > 0) {
                    operates.add(new Operate("批量操作", getString(R.string.piliang2)));
                }
            }
        }

        if (appInstruction != null) {
            if (!TextUtils.isEmpty(appInstruction.getDescription())
                    || !TextUtils.isEmpty(appInstruction.getImage())) {
                operates.add(new Operate("提示", getString(R.string.ico_tishi)));
            }
        }

        return operates;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // BaseActivity2 hosts run their own back action; other hosts just close.
        if (id == R.id.backLayout) {//返回
            if (getActivity() instanceof BaseActivity2) {
                ((BaseActivity2) getActivity()).onBackAction();
            } else {
                finish();
            }
        } else if (id == R.id.tv_search) {//搜索
            if (FastClickUtil.isFastDoubleClick()) {
                return;
            }

            FragmentActivity activity = getActivity();
            if (activity == null)
                return;
            // Search runs as a separate screen, and a RESULT_OK result refreshes the current list
            // through onSearchResult.
            Intent intent = new Intent(activity, FlowSearchListActivity.class);
            intent.putExtra("workflowId", workflowId);
            intent.putExtra("entId", entId);
            intent.putExtra("appInfo", appInstruction);
            RxResult.in(activity).start(intent, this::onSearchResult);
        } else if (id == R.id.doingView) {//更多
            // The dropdown is closed before the operations sheet is shown. An empty operation list
            // only shows a warning.
            menuContentLayout.closeWithCallback();
            List<Operate> operates = getMoreCommonOperate();
            if (operates != null && !operates.isEmpty()) {
                showMoreCommonOperate(operates);
            } else {
                ToastUtil.getInstance().showToast(R.string.no_operate, ToastUtil.TOAST_TYPE.WARNING);
            }
        } else if (id == R.id.check_set_Btn) {//筛选
            // The button toggles by its own text. While it reads shaixuan3, it shows the
            // operations bar and becomes the OK button; otherwise it goes back to the statistics
            // view. Cancel reappears only when batch is not always on.
            if (getString(R.string.shaixuan3).equals(checkSetBtn.getText().toString())) {
                batchRecycler.setVisibility(View.VISIBLE);
                statisticsLayout.setVisibility(View.GONE);
                checkCancelBtn.setVisibility(View.GONE);
                checkSetBtn.setText(R.string.dot_ok);
            } else {
                batchRecycler.setVisibility(View.GONE);
                statisticsLayout.setVisibility(View.VISIBLE);
                if (!isBatchOprate)
                    checkCancelBtn.setVisibility(View.VISIBLE);
                checkSetBtn.setText(R.string.shaixuan3);
            }
        } else if (id == R.id.check_cancel_Btn) {//取消批量勾选
            cancelBatch();
        } else if (id == R.id.check_all_btn) {//全选
            if (FastClickUtil.isFastDoubleClick()) return;
            // Select-all is disabled in mutual-exclusion mode.
            if (isSelectMutuallyExclusive) return;
            Fragment fragment = getCurrentFragment();
            if (fragment != null) {
                // Sets every row to the opposite of isAllCheck. It then rebuilds
                // InfoDataCache.flowDataList from checked rows of item type 1 so the cache
                // matches, and finally calls the child's notifyCheckChange.
                InfoListFragment flowListFragment = (InfoListFragment) fragment;

                boolean isCheck = !isAllCheck;
                for (BaseBean b : flowListFragment.dataList) {
                    b.setChecked(isCheck);
                }

                if (isCheck) {
                    List<FlowData> checkedFlowDataList = new ArrayList<>();
                    for (BaseBean b : flowListFragment.dataList) {
                        if (b.isChecked() && b.getItemType() == 1)
                            checkedFlowDataList.add((FlowData) b.getRawData());
                    }
                    InfoDataCache instance = InfoDataCache.getInstance();
                    instance.flowDataList.clear();
                    instance.flowDataList.addAll(checkedFlowDataList);
                } else {
                    InfoDataCache.getInstance().flowDataList.clear();
                }
                if (flowListFragment.listAdapter != null) {
                    flowListFragment.listAdapter.notifyDataSetChanged();
                }
                flowListFragment.notifyCheckChange();
            }
        } else if (id == R.id.new_btn) {//新建
            if (FastClickUtil.isFastDoubleClick()) {
                return;
            }
            // One global button runs directly, as a link or a new record. Several buttons open a
            // chooser whose items carry their index into globalOperate, with type 5 for links and
            // 1 for new records; onAddModelSelected maps them back.
            int size = globalOperate.size();
            if (size == 1) {
                Operate operate = globalOperate.get(0);
                if ("link".equals(operate.type)) {
                    RouterServiceUtil.getAppCenterJumpService().activityJump(operate.detail.getLink(), "");
                } else {
                    newWorkflow();
                }
            } else if (size > 1) {
                List<SlaveAddModel> modelList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    if ("link".equals(globalOperate.get(i).type)) {
                        modelList.add(new SlaveAddModel(5, globalOperate.get(i).title, i));
                    } else {
                        modelList.add(new SlaveAddModel(1, getString(R.string.add_new_workflow_short), i));
                    }
                }
                SlaveAddDialog dialog = new SlaveAddDialog(getActivity());
                dialog.addModels = modelList;
                dialog.listener = model -> {
                    onAddModelSelected(model);
                };
                dialog.bindData();
                dialog.show();
            }
        } else if (id == R.id.sum_btn) {
            // The statistics action needs at least one checked record. It then runs through the
            // same handler as batch operations.
            if (sumBtn == null) return;

            List<FlowData> list = InfoDataCache.getInstance().flowDataList;
            if (list == null || list.size() == 0) {
                showToast(getString(R.string.select_datas));
                return;
            }
            batchOperateInter.handleOperate(sumBtn);
        }

    }

    /**
     * Closes the host only while its activity is still usable.
     */
    private void onNoPermissionBackClick(View v) {
        FragmentActivity activity = getActivity();
        if (ContextUtil.activityAvaliable(activity)) {
            activity.finish();
        }
    }

    /**
     * The types match the chooser built in onClick: 1 starts a new record and 5 follows the link
     * of the global button at the stored position. Any other type does nothing.
     */
    private void onAddModelSelected(SlaveAddModel model) {
        switch (model.getType()) {
            case 1: {
                newWorkflow();
                break;
            }
            case 5: {
                Operate operate = globalOperate.get(model.getPosition());
                RouterServiceUtil.getAppCenterJumpService().activityJump(operate.detail.getLink(), "");
                break;
            }
        }
    }

    /**
     * Opens the detail page with action 1 for this workflow. When it returns, a RefreshEvent for
     * this task is posted on EventBus instead of refreshing the child directly.
     */
    public void newWorkflow() {
        FlowParam flowParam = new FlowParam(getActivity(), workflowId);
        flowParam.setEntId(entId);
        flowParam.setTitle(workflowTitle);
        flowParam.setAction(1);

        AppCenterServiceUtil.getAppConfigManagerService()
                .navigateDetailPage(flowParam,
                        (result) -> {
                            postRefreshEvent(result);
                        });
    }

    /**
     * Only RESULT_OK refreshes; a cancelled search leaves the list as it is.
     */
    private void onSearchResult(RxResultInfo result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            refreshFragment();
        }
    }

    /**
     * The result content is not read; every return posts the refresh.
     */
    private void postRefreshEvent(RxResultInfo result) {
        EventBus.getDefault().post(new RefreshEvent(true, getActivity().getTaskId()));
    }

    /**
     * Restores the header, then turns batch mode off on the current child, which is cast to the
     * list type.
     */
    private void cancelBatch() {
        cancelBatchView();
        InfoListFragment flowListFragment = (InfoListFragment) getCurrentFragment();
        flowListFragment.setBatchMode(false);
    }

    /**
     * Mutual exclusion shows a fixed hint in place of the select-all and cancel-all toggle.
     */
    private void setAllChecked(boolean select) {
        isAllCheck = select;
        if (isSelectMutuallyExclusive) {
            check_text.setText(R.string.select_mutually_exclusive);
        } else {
            check_text.setText(select ? R.string.cancel_all : R.string.check_all);
        }
    }

    /**
     * Swaps the title bar for the batch header and hides the menu and new button. Without
     * countField the operations bar shows at once; with it the statistics view shows first and
     * check_set_Btn switches to operations. Cancel is hidden when batch is always on.
     */
    private void showBatch() {
        titleRootLayout.setVisibility(View.GONE);
        check_root_layout.setVisibility(View.VISIBLE);
        headtitleTv.setText(workflowTitle);

        menuContentLayout.closeWithCallback();
        menuLayout.setVisibility(View.GONE);
        button_new.setVisibility(View.GONE);

        if (TextUtils.isEmpty(countField)) {
            checkSetBtn.setVisibility(View.GONE);
            statisticsLayout.setVisibility(View.GONE);
            batchRecycler.setVisibility(View.VISIBLE);
            setBatchOperations();
        } else {
            checkSetBtn.setText(R.string.shaixuan3);
            checkSetBtn.setVisibility(View.VISIBLE);
            statisticsLayout.setVisibility(View.VISIBLE);
            batchRecycler.setVisibility(View.GONE);
        }
        checkCancelBtn.setVisibility(isBatchOprate ? View.GONE : View.VISIBLE);

        InfoListFragment flowListFragment = (InfoListFragment) getCurrentFragment();
        if (flowListFragment != null)
            flowListFragment.setBatchMode(true);
    }

    /**
     * Rebuilds the operations bar from the checked records in InfoDataCache. None clears it, one
     * shows that record's buttons as they are, and several show only the buttons they all share.
     * Each rebuild sets a new adapter.
     */
    private void setBatchOperations() {
        batchRecycler.operates.clear();
        List<FlowData> dataList = InfoDataCache.getInstance().flowDataList;
        if (dataList == null || dataList.size() <= 0) {
            if (batchRecycler.operateList.getAdapter() != null)
                batchRecycler.operateList.getAdapter().notifyDataSetChanged();
            return;
        }

        List<List<Operate>> operateList = new ArrayList<>();
        for (FlowData workflowData : dataList) {
            List<Operate> operates = workflowData.getData_button();

            workflowData.getReal_handler();
            operateList.add(new ArrayList<>(operates));
        }

        if (operateList.size() == 1) {
            batchRecycler.operates.addAll(operateList.get(0));
        } else {
            List<Operate> operatesResult = batchRecycler.operates;
            List<Operate> operates = operateResultPick(operateList);//取交集
            operatesResult.addAll(operates);
        }

        OperateTextAdapter adapter = new OperateTextAdapter(batchRecycler.operates, batchRecycler.getContext());
        batchRecycler.operateList.setAdapter(adapter);
        adapter.listener = new BatchItemClickHandler(batchRecycler);
    }

    //多选时取多选中的交集
    private List<Operate> operateResultPick(List<List<Operate>> operates) {
        // Counts each button key across records, keyed by id, or by type when id is empty. The map
        // keeps the last Operate seen for each key, in the order keys were first seen. A key whose
        // count equals the number of records is treated as shared.
        List<Operate> result = new ArrayList<>();
        Map<String, Operate> typeMap = new LinkedHashMap<>();
        Map<String, Integer> typeCountMap = new LinkedHashMap<>();
        for (List<Operate> list : operates) {
            String type;
            for (Operate operate : list) {
                if (TextUtils.isEmpty(operate.id)) {
                    type = operate.type;
                    typeMap.put(type, operate);
                    int count = typeCountMap.get(type) != null ? typeCountMap.get(type) : 0;
                    typeCountMap.put(type, count + 1);
                } else {
                    type = operate.id;
                    typeMap.put(type, operate);
                    int count = typeCountMap.get(type) != null ? typeCountMap.get(type) : 0;
                    typeCountMap.put(type, count + 1);
                }
            }
        }

        Iterator<Map.Entry<String, Integer>> iterator = typeCountMap.entrySet().iterator();
        Map.Entry<String, Integer> entry;
        String key;
        while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
            int sum = entry.getValue();
            // BACKSPACE is never included. For two or more records, HISTORY, BEYONDTIME, COPY and
            // buttons whose detail is marked un_sup are also dropped. Example: [EDIT, COPY] and
            // [EDIT, COPY, DELETE] give EDIT only.
            if ("BACKSPACE".equals(key)) {
                continue;
            }
            if (sum == operates.size()) {
                if (operates.size() != 1) {//单选不需要判断是否支持多选
                    if ("HISTORY".equals(key) || "BEYONDTIME".equals(key) || "COPY".equals(key)) {
                        continue;
                    } else {
                        InfoAppButtonBean infoAppButtonBean = typeMap.get(key).detail;
                        if (infoAppButtonBean != null && "un_sup".equals(infoAppButtonBean.getBtn_sup_mul())) {
                            continue;//不支持多选则跳过
                        }
                    }

                }
                result.add(typeMap.get(key));
            }
        }


        if (!CollectionUtil.isEmpty(result)) {
            Operate operate;
            // Walks backward so each removal cannot shift items not yet visited. SUPERADMINEDIT
            // and SUPERADMINROLLBACK buttons without an id are removed from the shared set.
            for (int i = result.size() - 1; i >= 0; i--) {
                operate = result.get(i);
                if (TextUtils.isEmpty(operate.id) && ("SUPERADMINEDIT".equals(operate.type) || "SUPERADMINROLLBACK".equals(operate.type))) {
                    result.remove(i);
                }
            }
        }

        return result;
    }

    /**
     * Hides the main content and header actions, shows the no-permission panel, and wires its back
     * button to close the host activity.
     */
    private void showNoPermissionLayout() {
        titleTv.setText(R.string.noPermission);
        flowListMainLayout.setVisibility(View.GONE);
        doingView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        noPermissionLayout.setVisibility(View.VISIBLE);

        noPermissionBackButton.setOnClickListener(v -> onNoPermissionBackClick(v));
    }

    /**
     * Shows the operations in a horizontal list inside a bottom sheet that closes on an outside
     * touch.
     */
    private void showMoreCommonOperate(List<Operate> operates) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        View rootView = View.inflate(getContext(), R.layout.bottom_shett_layout, null);
        RecyclerView recyclerView = rootView.findViewById(R.id.bottom_operate_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        OperateIconAdapter adapter = new OperateIconAdapter(getContext(), operates);
        recyclerView.setAdapter(adapter);
        adapter.listener = pos -> {
            onMoreOperateSelected(operates, bottomSheetDialog, pos);
        };

        bottomSheetDialog.setContentView(rootView);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.show();
    }

    /**
     * Runs the picked operation first, then dismisses the sheet.
     */
    private void onMoreOperateSelected(List<Operate> operates, BottomSheetDialog bottomSheetDialog, int pos) {
        onClickMoreCommonOperate(operates.get(pos));
        bottomSheetDialog.dismiss();
    }

    /**
     * Batch needs a current child that is a BatchModeListener and agrees to enter batch mode. The
     * tip entry opens the instructions screen with appInstruction. Both ignore fast double taps.
     */
    private void onClickMoreCommonOperate(Operate operate) {
        switch (operate.type) {
            case "批量操作":
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                Fragment fragment = getCurrentFragment();
                if (fragment == null)
                    return;

                if (((BatchModeListener) fragment).canEnterBatchMode()) {
                    showBatch();
                }
                break;
            case "提示":
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), InfoAppInstructionsActivity.class);
                intent.putExtra("app_instruction", appInstruction);
                startActivity(intent);
                break;
        }
    }

    /**
     * Forwards only successful results to the current child; cancelled or failed ones stop here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Fragment fragment = getCurrentFragment();
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies a count for this workflow to the label item, capped at 100 (250 shows as 100), and
     * closes any open dropdown. It is ignored while hidden, for other apps, and before the menu
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMenuCount(InfoMenuCountEvent infoMenuCountEvent) {
        if (!isVisible() || !workflowId.equals(infoMenuCountEvent.appId) || menuAdapter == null || menuAdapter.isEmpty())
            return;

        FlowMenuAdapter.FlowMenuItem menuItem = menuAdapter.items.get(0);
        menuItem.count = Math.min(infoMenuCountEvent.count, 100);
        menuAdapter.resetState();
        menuAdapter.notifyDataSetChanged();
        menuLayout.setSelectMenuIndex(-1);
        menuContentLayout.close();
    }

    /**
     * Keeps the label menu in step with label edits made elsewhere; it is ignored until the menu
     * is built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLabel(ListLabelMoreOperateEvent event) {
        if (menuAdapter == null || menuAdapter.isEmpty())
            return;

        String labelId = event.labelId;
        String labelName = event.labelName;
        switch (event.operateType) {
            case "delete":
                if (!CollectionUtil.isEmpty(flowLabels)) {
                    // Removes the last matching top-level label, searching from the end. Deleting
                    // the shown view falls back through getDefaultLabel and reloads; any other
                    // delete just closes the dropdown.
                    for (int i = flowLabels.size() - 1; i >= 0; i--) {
                        if (flowLabels.get(i).id.equals(labelId)) {
                            flowLabels.remove(i);
                            break;
                        }
                    }
                }

                if (selectLabel.id.equals(labelId)) {
                    selectLabel = getDefaultLabel();
                    switchLabel();
                } else
                    menuContentLayout.close();
                break;

            case "rename":
                // Rename changes only the menu text, and only when the renamed label is the shown
                // view.
                if (selectLabel.id.equals(labelId)) {
                    FlowMenuAdapter.FlowMenuItem menuItem = menuAdapter.items.get(0);
                    menuItem.name = labelName;
                    menuAdapter.resetState();
                    menuAdapter.notifyDataSetChanged();
                    menuLayout.setSelectMenuIndex(-1);
                    menuContentLayout.close();
                }
                break;

            case "default":
                // Only records the id. It takes effect the next time getDefaultLabel runs, such as
                // after the shown view is deleted or on a reload.
                defaultLabelId = labelId;
                break;
        }
    }
}
