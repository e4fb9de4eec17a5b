/*
 * Hosts an information app's record list. On load it asks the server which view to open by
 * default, and either opens a new-record or record-detail page or parses the app's UI
 * configuration, remind state and labels. In the list case it builds a dropdown bar of label, sort
 * and filter items and places a list, board, calendar or custom view in the fragment container.
 * Label and sort choices end in showFragment, which rebuilds the child from selectLabel, the sort
 * in menu item 1 and filterRules, while filter results and finished actions only refresh the
 * current list child. Batch mode swaps the title bar for a check bar: the child reports counts
 * through checkChange, and InfoDataCache.infoDataList holds the selected records that drive the
 * bottom buttons and the statistics sum. Config parsing runs on an IO thread and writes fields
 * that the main thread reads only after the chain switches back, and the three caches are set up
 * before each load and cleared and popped in onDestroy.
 */
package com.altano.coreflow.info;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.event.InfoMenuCountEvent;
import com.altano.appresource.entity.event.ListLabelMoreOperateEvent;
import com.altano.appresource.entity.event.RefreshEvent;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.NetUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.customfilter.model.FilterField;
import com.altano.coreflow.customfilter.util.CustomFilterRuleUtil;
import com.altano.coreflow.entity.SlaveAddModel;
import com.altano.coreflow.entity.ViewBean;
import com.altano.coreflow.info.adapter.FlowMenuAdapter;
import com.altano.coreflow.info.adapter.FlowMenuAdapter.FlowMenuItem;
import com.altano.coreflow.info.adapter.InfoLabelAdapter;
import com.altano.coreflow.info.adapter.LabelDropdownAdapter;
import com.altano.coreflow.info.adapter.OperateIconAdapter;
import com.altano.coreflow.info.listener.BatchModeListener;
import com.altano.coreflow.info.model.InfoAppInstructionBean;
import com.altano.coreflow.info.model.InfoLabel;
import com.altano.coreflow.info.model.LabelItemBean;
import com.altano.coreflow.info.util.CardInfoCache;
import com.altano.coreflow.info.util.InfoDataCache;
import com.altano.coreflow.info.view.InfoOperateBatchView;
import com.altano.coreflow.inter.filter.FilterCallback;
import com.altano.coreflow.inter.filter.FilterResultCallback;
import com.altano.coreflow.inter.operate.OperateListener;
import com.altano.coreflow.inter.operate.impl.InfoBatchOperateHandler;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interf.WorkflowAppApi;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.proce.interfImpl.RemindMapper;
import com.altano.coreflow.proce.interfImpl.TypeRecordIdMapper;
import com.altano.coreflow.sort.InfoSortAdapter;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.view.SlaveAddDialog;
import com.altano.permission.PermissionXUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.appbutton.InfoAppButtonBean;
import com.galveza.flowbase.model.appbutton.InfoLinkApp;
import com.galveza.flowbase.model.appbutton.InfoLinkTable;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.flowbase.model.card.CardGroupField;
import com.galveza.flowbase.model.filter.FilterRule;
import com.galveza.flowbase.model.list.BaseBean;
import com.galveza.flowbase.model.sort.InfoSort;
import com.galveza.flowbase.model.sort.InfoSortBean;
import com.galveza.flowbase.util.CardUtil;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.altano.coreflow.sort.InfoSortUtil;
import com.galveza.flowbase.util.OperateUtil;
import com.galveza.flowbase.util.UIEngineUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.wk.dropdownmenulib.view.DoubleListView;
import com.wk.dropdownmenulib.view.DropDownMenu;
import com.wk.dropdownmenulib.view.DropMenuContent;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * Implements CheckChangeListener so that a list child created in showFragment can report checked
 * and total counts back here; the same object also handles its own clicks and receives EventBus
 * label and count events.
 */
@Keep
public class InfoListFragment extends BaseFragment2 implements View.OnClickListener, InfoBaseFragment.CheckChangeListener {

    /**
     * Read from the arguments; when true the back row id_row is shown, and its click forwards to
     * the host activity's back handling.
     */
    private boolean needClose = false;

    /**
     * When true, config loading waits for the first onResume, which also wipes and sets up the
     * caches again; when false, onViewCreated loads at once.
     */
    private boolean needLazyLoad = false;

    /**
     * Defaults to true, and the second newInstance never stores it. When false, the first resume
     * shows an error toast, hides the more button and skips the lazy load.
     */
    private boolean hasPermission = true;

    // 操作权限
    private boolean isOprateButtonDIsplay = true;
    // 排序
    private boolean isOrder = true;
    // 筛选
    private boolean isFilter = true;

    //批量操作
    private boolean isBatchOprate = false;
    //更多
    private boolean isAppShowMore = true;

    //单选
    private boolean isSelectMutuallyExclusive = false;

    /**
     * Index into sortItemBeanList of the active sort row. It starts as the server default from
     * convertDFSort and moves when a sort row is tapped.
     */
    private int defSortPos;
    /**
     * An empty countField means batch mode has no statistics bar; countFieldUnits is passed along
     * when the sum text is formatted.
     */
    private String countField, countFieldUnits;

    /**
     * Group setting parsed from appview.groupField and handed to each new list child.
     */
    private CardGroupField infoGroupData;

    /**
     * Makes onResume run its permission and lazy-load block once; every exit from that block sets
     * it to false.
     */
    private boolean isFirstLoad = true;

    /***标题*****/
    private View titleRootLayout;
    private TextView titleTv; //标题
    private IconTextView doingView; //更多
    private IconTextView searchView;

    /***菜单*******/
    private DropDownMenu menuLayout;
    private DropMenuContent menuContentLayout;
    /**
     * Item order is fixed by setMenu: label at 0, then sort if isOrder, then filter if isFilter.
     * Code elsewhere reads items.get(1) as the sort item and the last item as the filter item.
     */
    private FlowMenuAdapter menuAdapter;

    private IconTextView button_new;

    private LinearLayout check_root_layout;
    private InfoOperateBatchView batchRecycler;
    private TextView checkCountTv;
    private TextView statisticsSumText;
    private TextView check_text;
    private TextView headtitleTv;
    private TextView checkSetBtn;
    private TextView checkCancelBtn;

    /**
     * Statistics button config from appview.button; null hides the button and makes its click
     * return early.
     */
    private Operate sumBtn;
    private InfoAppInstructionBean appInstruction;

    private RelativeLayout statisticsLayout;
    private TextView statisticsBtn;
    private LinearLayout noPermissionLayout;
    private Button noPermissionBackButton;
    private LinearLayout infoListMainLayout;

    /**
     * Top-level labels from the config, with second-level labels inside each label's
     * twoLevelLabel; the list is replaced on every config load.
     */
    private List<InfoLabel> infoLabels = new ArrayList<>();
    private List<InfoSortBean> sortItemBeanList = new ArrayList<>();

    private String entId = "";
    private String appId = "";
    /**
     * Label to open first. A value from the arguments is kept over the config default, and a
     * "default" label event overwrites it for the next pick.
     */
    private String defaultLabelId;
    private String infoTitle = "";
    /**
     * Main table id from the config; it is also copied into the batch handler's tableId and passed
     * to the search, filter, scan and child views.
     */
    private String masterTableId = "";

    private FragmentManager fragmentManager;//fragment管理者
    /**
     * Null until getLabelList runs. After that the filter result callback updates it in place with
     * clear and addAll, and each list child receives it.
     */
    private ArrayList<FilterRule> filterRules;//筛选条件
    /**
     * Label whose view is shown. Null makes showFragment remove the child and keeps search hidden.
     */
    private InfoLabel selectLabel;//选中的标签
    /**
     * Handler built in onCreate. It runs the bottom batch buttons and the statistics button
     * action, then calls back onActionDone.
     */
    private OperateListener batchOperateInter; // 批量操作
    /**
     * Raw open type from the last default-open request.
     */
    private String openType = "view";
    /**
     * Tracks whether every row is checked; setAllChecked keeps it in step, and the check-all click
     * acts on its opposite.
     */
    private boolean isAllCheck = false; // 是否全选
    /**
     * Global buttons from the config. Their count decides whether the new button is hidden, runs a
     * single action, or opens a chooser.
     */
    private List<Operate> globalOperate = new ArrayList<>();
    /**
     * Scan button config, narrowed to the master table when scanning starts.
     */
    private List<Operate> scanCodeConfig;
    /**
     * These three flags are set in loadAppInfo while the labels are scanned, to record which view
     * types occur.
     */
    private boolean isHasBoardView = false;
    private boolean isHasCalendarView = false;
    private boolean isHasListView = false;

    /**
     * Package-visible. When true, getDefaultLabel prefers the first label of type "9" over type
     * "1"; getRemind sets it to false when offline.
     */
    boolean hasRemind;

    /**
     * Reads the launch arguments, resets or seeds the custom filter list, and builds the batch
     * handler before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // When the entId argument is missing or null, the user's enterprise id from Cache is used.
        // The arguments themselves are assumed non-null, as both factories set them.
        entId = arguments.getString("entId", (String) Cache.get("CacheKey_USER_ENT_ID"));
        appId = arguments.getString("appId");
        defaultLabelId = arguments.getString("defaultLabelId", "");
        needClose = arguments.getBoolean("needClose");
        needLazyLoad = arguments.getBoolean("needLazyLoad");
        hasPermission = arguments.getBoolean("hasPermission", true);

        // A non-empty params string seeds CustomFilterRuleUtil; null or empty clears it, so
        // filters from an earlier app are dropped.
        String params = arguments.getString("params");
        //初始化自定义筛选条件 (an entry without filters may pass "")
        if (!TextUtils.isEmpty(params)) {
            CustomFilterRuleUtil.initFilterList(params);
        } else {
            CustomFilterRuleUtil.clearFilterList();
        }
        // After a batch action finishes, batch mode is left unless the app is in permanent batch
        // mode (isBatchOprate), and the list child is refreshed in both cases.
        InfoBatchOperateHandler operateHandler = new InfoBatchOperateHandler() {

            @Override
            public void onActionDone(int operateType) {
                if (!isBatchOprate) {
                    cancelBatch();
                }
                refreshFragment();
            }
        };
        // The handler gets its context and ids here; tableId is set later, once getLabelList knows
        // the master table.
        operateHandler.context = getActivity();
        operateHandler.entId = entId;
        operateHandler.appId = appId;
        batchOperateInter = operateHandler;
    }


    /**
     * Results other than RESULT_OK are dropped; OK results go only to the child in the fragment
     * container.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 初始化信息
     */
    private void initView() {
        // The back row exists only for hosts that asked for a close control through needClose.
        findViewById(IdRes.id_row).setVisibility(needClose ? View.VISIBLE : View.GONE);
        titleRootLayout = findViewById(IdRes.id_title_root);
        titleTv = findViewById(IdRes.id_title);
        doingView = findViewById(IdRes.id_slave_layout_title_operate);

        searchView = findViewById(IdRes.id_search);
        infoListMainLayout = findViewById(IdRes.id_info_list_main);
        check_root_layout = findViewById(IdRes.id_check_root);
        check_text = findViewById(IdRes.id_check_text);
        checkCancelBtn = findViewById(IdRes.id_check_cancel);
        checkCountTv = findViewById(IdRes.id_count_value);
        headtitleTv = findViewById(IdRes.id_statistics_headtitle);
        checkSetBtn = findViewById(IdRes.id_check_set);

        menuLayout = findViewById(IdRes.id_menu);
        menuContentLayout = findViewById(IdRes.id_menu_content);
        button_new = findViewById(IdRes.id_button_new);
        batchRecycler = findViewById(IdRes.id_info_operation);
        statisticsLayout = findViewById(IdRes.id_statistics_layout);

        statisticsSumText = findViewById(IdRes.id_statistics_sum);
        statisticsBtn = findViewById(IdRes.id_button);
        noPermissionLayout = findViewById(IdRes.id_row_no_permision);
        noPermissionBackButton = findViewById(IdRes.id_row_No_Permision_btn);

        searchView.setText(FontIconUtil.getInstance().getIcon("搜索"));
        button_new.setText(FontIconUtil.getInstance().getIcon("xinjian"));
        doingView.setText(FontIconUtil.getInstance().getIcon("更多"));

        // Search and more stay hidden until the config decides; setSearchBtnVisible and
        // initConfigure turn them on.
        searchView.setVisibility(View.GONE);
        doingView.setVisibility(View.GONE);

        findViewById(IdRes.id_row).setOnClickListener(this);
        doingView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        checkSetBtn.setOnClickListener(this);
        checkCancelBtn.setOnClickListener(this);
        findViewById(IdRes.id_check_all).setOnClickListener(this);
        button_new.setOnClickListener(this);
        statisticsBtn.setOnClickListener(this);
        // The child manager owns the fragment container that getCurrentFragment reads, so initView
        // must run before any showFragment or getCurrentFragment call.
        fragmentManager = getChildFragmentManager();

        // The margin passes through dip2px, so 270 is density-independent pixels converted for
        // this screen.
        menuContentLayout.setMerginBottom(DensityUtil.dip2px(getContext(), 270));

    }

    /**
     * 加载菜单
     */
    private void setMenu() {
        // Builds the dropdown bar from the parsed config. Call it only with a non-empty
        // infoLabels, because getDefaultLabel falls back to infoLabels.get(0).
        List<FlowMenuItem> menuItems = new ArrayList<>();
        InfoLabel label = getDefaultLabel();
        selectLabel = label;
        menuItems.add(new FlowMenuItem("biaoqian", label.name, 0, "收起", false, label));
        // The sort item starts with the server default sort at defSortPos; switchSort later
        // replaces its data.
        if (isOrder) {
            InfoSort sort = sortItemBeanList.get(defSortPos).getInfoSort();
            menuItems.add(new FlowMenuItem("排序", getString(ResourceIdTableA.string_common_sortBar), 0, "收起", false, sort));
        }
        // The filter item has a null state, which onMenuItemClick uses to tell it apart from the
        // two dropdown items.
        if (isFilter) {
            menuItems.add(new FlowMenuItem("筛选", getString(ResourceIdTableA.string_common_filter), 0, null, false, null));
        }
        menuAdapter = new FlowMenuAdapter(getContext(), menuItems);
        // The column count follows the item count, so the bar has 1 to 3 columns depending on
        // isOrder and isFilter.
        menuLayout.setColNum(menuItems.size())
                .setAdapter(menuAdapter)
                .setMenuListener(position -> onMenuItemClick(position))
                .build();
        // When the panel closes by other means, the item highlight is still cleared.
        menuContentLayout.setMenuContentCloseListener(() -> resetMenuState());
    }

    /**
     * Shown for API error 1007. It hides the list and the title actions and shows a back button
     * that finishes the host.
     */
    private void showNoPermissionLayout() {
        titleTv.setText(ResourceIdTableA.string_common_noPermission);
        infoListMainLayout.setVisibility(View.GONE);
        doingView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        noPermissionLayout.setVisibility(View.VISIBLE);
        noPermissionBackButton.setOnClickListener(view -> onNoPermissionBackClick(view));
    }

    /**
     * Finishes the host only while ContextUtil still reports it as available.
     */
    private void onNoPermissionBackClick(View view) {
        Activity activity = getActivity();
        if (!ContextUtil.activityAvaliable(activity)) {
            return;
        }
        activity.finish();
    }

    /*
        排序菜单
     */
    private void showSortMenu() {
        // A fresh list is built each time the sort item opens. Change animations are off, so
        // rebinding a row for a new selection or direction does not flash.
        Context context = getContext();
        RecyclerView recyclerView = new RecyclerView(context);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets sortItemBeanList itself, so changeType on a bean still holds the next
        // time the menu opens.
        final InfoSortAdapter treeAdapter = new InfoSortAdapter(sortItemBeanList);
        treeAdapter.setOnItemClickListener((view, position, holder) -> onSortItemClick(treeAdapter, view, position, holder));

        // Pre-selects the current sort; onSortItemClick keeps defSortPos in step.
        treeAdapter.setSelectPostion(defSortPos);
        recyclerView.setAdapter(treeAdapter);
        menuContentLayout.showMenu(recyclerView);
    }

    /**
     * Title rows cannot be chosen. Example: selection at 2; tapping 2 calls changeType and
     * repaints row 2; tapping 4 then repaints rows 2 and 4 and sets defSortPos to 4. Either way
     * switchSort closes the panel and rebuilds the child.
     */
    private void onSortItemClick(InfoSortAdapter treeAdapter, View view, int position, RecyclerView.ViewHolder holder) {
        InfoSortBean itemBean = sortItemBeanList.get(position);
        if (itemBean.isTitle()) return;
        int lastSelectPosition = treeAdapter.getSelectPostion();
        treeAdapter.setSelectPostion(position);
        // -1 means nothing was selected, so there is no old row to repaint.
        if (lastSelectPosition != -1 && lastSelectPosition != position) {
            treeAdapter.notifyItemChanged(lastSelectPosition);
        }
        if (lastSelectPosition == position) {
            itemBean.changeType();
        }
        treeAdapter.notifyItemChanged(position);
        defSortPos = position;
        switchSort(itemBean.getInfoSort());
    }

    /**
     * 打开筛选界面
     */
    private void showFilter() {
        // Needs a selected label whose view is not "custom"; otherwise a toast explains why and
        // nothing opens.
        if (FastClickUtil.isFastDoubleClick()) return;
        if (selectLabel == null) {
            showToast(getString(ResourceIdTableA.string_common_hasNoMenu));
            return;
        }
        if (isCurrentCustomView(selectLabel.customView)) {
            showToast(getString(ResourceIdTableA.string_common_noFilter));
            return;
        }
        //仅仅重置菜单样式
        menuAdapter.resetState();
        // Only the bar's look is reset here; the filter rules stay as they are until the filter
        // screen returns a result.
        menuAdapter.notifyDataSetChanged();
        menuLayout.setSelectMenuIndex(-1);
        menuContentLayout.close();

        // The host activity opens the filter screen. With a host that lacks FilterCallback, the
        // click only resets and closes the menu.
        if (getActivity() instanceof FilterCallback) {
            //判断可否保存筛选
            InfoLabel infoLabel = null;
            // saveFilter is true only when the selected label is a top-level label of type "1";
            // second-level labels are not in infoLabels and never allow saving.
            for (InfoLabel label : infoLabels) {
                if (label.id.equals(selectLabel.id)) {
                    infoLabel = label;
                    break;
                }
            }
            boolean saveFilter = infoLabel != null && "1".equals(infoLabel.type);
            Bundle bundle = new Bundle();
            bundle.putString("entId", entId);
            bundle.putString("appId", appId);
            bundle.putString("appType", "information");
            bundle.putString("tableId", masterTableId);
            // The current rules go to the filter screen so it can show what is already set.
            bundle.putParcelableArrayList("filterRules", filterRules);
            bundle.putBoolean("saveFilter", saveFilter);
            bundle.putString("labelId", selectLabel.id);
            ((FilterCallback) getActivity()).showFilter(bundle, new FilterResultCallback() {


                @Override
                public void onFilterResult(Object object) {
                    // The result is an Object array. Element 0 is a boolean; element 1 is the new
                    // rule list when it is false and an InfoLabel when it is true.
                    Object[] objects = (Object[]) object;
                    boolean isClearFilter = (boolean) objects[0];
                    if (!isClearFilter) {
                        //刷新筛选条件
                        filterRules.clear();
                        filterRules.addAll((ArrayList<FilterRule>) objects[1]);
                        //调整筛选样式
                        FlowMenuItem filterItem = menuAdapter.items.get(menuAdapter.items.size() - 1);
                        // The filter item is highlighted when any rule has a value or a range
                        // bound. Example: one rule with an empty value, min "10" and an empty max
                        // is highlighted; all empty is not.
                        boolean hasSet = false;
                        for (FilterRule rule : filterRules) {
                            if (!TextUtils.isEmpty(rule.getValue()) ||
                                    !TextUtils.isEmpty(rule.getValueX().getMin()) ||
                                    !TextUtils.isEmpty(rule.getValueX().getMax())) {
                                hasSet = true;
                                break;
                            }
                        }
                        // The last menu item is the filter item whenever setMenu ran with isFilter
                        // set, which is the only way this callback is reached.
                        filterItem.highlight = hasSet;
                        menuAdapter.notifyDataSetChanged();
                        menuLayout.setSelectMenuIndex(-1);
                        menuContentLayout.close();
                        //重新加载数据
                        refreshFragment();
                    } else {
                        // On a true flag the returned label is appended to the top level and
                        // opened; switchLabel also clears the filter rule values.
                        InfoLabel label = (InfoLabel) objects[1];
                        infoLabels.add(label);
                        selectLabel = label;
                        switchLabel();
                    }
                }


            });
        }
    }

    /**
     * Reloads data only when the child is the list fragment; board, calendar and an empty
     * container are left unchanged.
     */
    private void refreshFragment() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof ModifyDialogPresenter) {
            ((ModifyDialogPresenter) fragment).refresh();
        }
    }

    /*
        加载应用配置及标签
     */
    private Observable<String> getLabelList() {
        // Runs on the IO thread inside loadAppInfo's zip. The map parses the UI engine config into
        // fields and caches and emits an empty string, so only its side effects matter; any parse
        // exception fails the whole load.
        return CoreFlowServiceUtil.getFlowService().getUIEngineConfig(entId, "information", appId, "view")
                .map(jsonObject -> {
                    // The title from app_info becomes the screen title and is passed to the
                    // search, new-record and detail screens.
                    appInstruction = JSON.parseObject(jsonObject.getString("app_info"), InfoAppInstructionBean.class);
                    infoTitle = appInstruction.getTitle();

                    infoLabels = FormDataUtil.getLabel("information", appId, jsonObject.getString("views"));
                    // convertDFSort returns the sort rows at index 0 and the default row index at
                    // index 1.
                    Object[] objects = InfoSortUtil.convertDFSort(UIEngineUtil.getDFSort(jsonObject));
                    sortItemBeanList = (List<InfoSortBean>) objects[0];
                    defSortPos = (int) objects[1];

                    // The master table id is resolved first because the base-data parse below
                    // receives it.
                    masterTableId = FlowConfigUtil.getMaterTableId(jsonObject);
                    FormDataUtil.parseBaseData(jsonObject.getJSONObject("schema"), masterTableId);
                    FormDataUtil.parseSchemaForView("information", appId, jsonObject.getJSONObject("schema"));
                    FormDataUtil.parseMasterTablesForView("information", appId, jsonObject);

                    JSONObject expend_config = jsonObject.getJSONObject("expend_config");
                    // A defaultLabelId from the arguments or a label event wins; only an empty one
                    // takes the config default.
                    if (TextUtils.isEmpty(defaultLabelId)) {
                        defaultLabelId = FormDataUtil.getDefaultLabelId(expend_config);
                    }
                    // The filter and associate field lists in InfoDataCache are replaced only when
                    // their key exists; otherwise the previous contents stay.
                    if (expend_config != null && expend_config.containsKey("filter_fields")) {
                        List<FilterField> filterFields = JSON.parseArray(expend_config.getJSONObject("filter_fields").getString("filter"), FilterField.class);
                        InfoDataCache dataCache = InfoDataCache.getInstance();
                        dataCache.filterFields.clear();
                        dataCache.filterFields.addAll(filterFields);
                    }

                    //获取关联表单筛选配置
                    if (expend_config != null && expend_config.containsKey("associate_fields")) {
                        List<FilterField> associateFields = JSON.parseArray(expend_config.getString("associate_fields"), FilterField.class);
                        InfoDataCache dataCache = InfoDataCache.getInstance();
                        dataCache.associateFields.clear();
                        dataCache.associateFields.addAll(associateFields);
                    }

                    //获得自定义筛选条件
                    filterRules = CustomFilterRuleUtil.getFilterRule("information", appId);

                    //获得卡片布局信息
                    JSONObject list = jsonObject.getJSONObject("list");
                    // The card field selection and card config go into CardInfoCache.
                    List<CardFieldSelectBean> fieldsSelect = CardUtil.parseCardList(list);
                    CardInfoCache.getInstance().filterSelects = fieldsSelect;

                    CardInfoCache.getInstance().cardConfig = UIEngineUtil.parseCardConfig(list);

                    //获得扫码按钮
                    scanCodeConfig = FormDataUtil.parseScanCodeOperate(jsonObject);

                    //获得全局按钮
                    if (jsonObject.containsKey("global_button")) {
                        // Without global_button, the previous globalOperate is kept, which is
                        // empty on the first load.
                        globalOperate = FormDataUtil.getGlobalBtn("information", jsonObject.getJSONArray("global_button"));
                    }

                    // Each flag is true only for the string "1", so a missing key inside appview
                    // makes its flag false, while a missing appview keeps the field defaults.
                    if (jsonObject.containsKey("appview")) {
                        JSONObject appView = jsonObject.getJSONObject("appview");
                        isOprateButtonDIsplay = "1".equals(appView.getString("isOprateButtonDIsplay"));
                        isOrder = "1".equals(appView.getString("isOrder"));
                        isFilter = "1".equals(appView.getString("isFilter"));
                        isBatchOprate = "1".equals(appView.getString("isBatchOprate"));
                        isAppShowMore = "1".equals(appView.getString("isAppShowMore"));

                        countField = appView.getString("countField");
                        countFieldUnits = appView.getString("countFieldUnits");

                        String button = appView.getString("button");
                        if (!FieldFilterUtil.isFieldEmpty(button)) {
                            sumBtn = JSON.parseObject(button, Operate.class);
                        }

                        infoGroupData = JSON.parseObject(appView.getString("groupField"), CardGroupField.class);

                        // isMutual may be absent; the null check keeps a missing value false
                        // instead of unboxing it.
                        isSelectMutuallyExclusive = appView.getBoolean("isMutual") != null && appView.getBooleanValue("isMutual");
                    }

                    ((InfoBatchOperateHandler) batchOperateInter).tableId = masterTableId;
                    // The batch handler now has the master table id; the empty string only marks
                    // the end of the parse for the zip.
                    return "";
                });
    }

    /**
     * Matches the "custom" type exactly. showFragment treats every type other than list, board and
     * calendar as custom, but search and filter use this exact check.
     */
    private boolean isCurrentCustomView(ViewBean viewBean) {
        return "custom".equals(viewBean.getType());
    }

    /**
     * Picks the label to open. The order is: an id match with defaultLabelId at either level, then
     * the first type "9" label when hasRemind, then the first type "1" label, then the first
     * label. Example: empty defaultLabelId, hasRemind false and types 2, 1, 1 give the second
     * label. An empty infoLabels makes get(0) throw.
     */
    private InfoLabel getDefaultLabel() {
        for (InfoLabel label : infoLabels) {
            if (label.id.equals(defaultLabelId)) {
                return label;
            }
            if (!CollectionUtil.isEmpty(label.twoLevelLabel)) {
                for (InfoLabel child : label.twoLevelLabel) {
                    if (child.id.equals(defaultLabelId)) {
                        return child;
                    }
                }
            }
        }
        if (hasRemind) {
            //默认打开有提醒的标签
            for (InfoLabel label : infoLabels) {
                if ("9".equals(label.type)) {
                    return label;
                }
            }
        }
        //默认打开全部
        for (InfoLabel label : infoLabels) {
            if ("1".equals(label.type)) {
                return label;
            }
        }
        return infoLabels.get(0);
    }

    /*
        标签菜单样式
     */
    private void showLabelMenu() {
        // objects holds the groups, the selected group index, that group's children and the
        // selected child index, or -1 twice with an empty child list when the selection is not a
        // child entry.
        Object[] objects = getLabelItemInfo();
        List<LabelItemBean> group = (List<LabelItemBean>) objects[0];
        int pos = (int) objects[1];
        List<LabelItemBean> child = (List<LabelItemBean>) objects[2];
        int childPos = (int) objects[3];

        LabelDropdownAdapter oneLevelAdapter = new LabelDropdownAdapter(getContext());
        oneLevelAdapter.setData(group);
        oneLevelAdapter.selectPos = pos;
        oneLevelAdapter.notifyDataSetChanged();
        // labelsEnabled follows isOprateButtonDIsplay, and selectedLabelId is the default label
        // rather than the shown one.
        InfoLabelAdapter childAdapter = new InfoLabelAdapter(getContext(), this);
        childAdapter.sourceId = entId;
        childAdapter.moduleType = "information";
        childAdapter.recordId = appId;
        childAdapter.selectedLabelId = defaultLabelId;
        childAdapter.labelsEnabled = isOprateButtonDIsplay;
        childAdapter.setData(child);
        childAdapter.selectPos = childPos;
        childAdapter.notifyDataSetChanged();
        // Right-side selection follows the label held in menu item 0, so a group on the left
        // highlights a row only if it contains the shown label.
        DoubleListView<LabelItemBean, LabelItemBean> labelDc = new DoubleListView<LabelItemBean, LabelItemBean>(getContext()) {
            @Override
            public int getRightSelectPos(List<LabelItemBean> childItems) {
                //获取选中的标签
                InfoLabel infoLabel = (InfoLabel) menuAdapter.items.get(0).data;
                if (infoLabel == null || childItems == null || childItems.isEmpty()) {
                    return super.getRightSelectPos(childItems);
                }
                for (int i = 0; i < childItems.size(); i++) {
                    LabelItemBean item = childItems.get(i);
                    if (infoLabel.id.equals(item.getLabel().id)) {
                        return i;
                    }
                }
                // No match gives -1, meaning no row is highlighted in this group.
                return -1;
            }
        };
        labelDc.setLeftbaground(ColorRes.label_left_bg)
                .leftAdapter(oneLevelAdapter);
        // Dividers are made invisible by a transparent drawable with zero height, on both lists.
        labelDc.getLeftListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        labelDc.getLeftListView().setDividerHeight(0);

        // Choosing a right row selects that label and rebuilds the view through switchLabel.
        labelDc.setRightbaground(ColorRes.label_right_bg)
                .rightAdapter(childAdapter)
                .setRightListItemClickListener((childPosition, childItem) -> onLabelSelected(childPosition, childItem));
        labelDc.getRightListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        labelDc.getRightListView().setDividerHeight(0);

        menuContentLayout.showMenu(labelDc);
    }

    /**
     * A top-level label with no second-level labels appears as its own single child, so every
     * group has at least one child. Example: A with children A1 and A2, plus B, gives A:[A1,A2]
     * and B:[B]; a selected A2 returns [groups, 0, [A1,A2], 1].
     */
    private Object[] getLabelItemInfo() {
        List<LabelItemBean> group = new ArrayList<>();
        for (InfoLabel label : infoLabels) {
            List<LabelItemBean> child = new ArrayList<>();
            if (!CollectionUtil.isEmpty(label.twoLevelLabel)) {
                for (InfoLabel subLabel : label.twoLevelLabel) {
                    child.add(new LabelItemBean(subLabel.name, subLabel, null));
                }
            } else {
                child.add(new LabelItemBean(label.name, label, null));
            }
            group.add(new LabelItemBean(label.name, label, child));
        }

        // Only child entries are searched, so a selected top-level label that has children is not
        // found and gets the -1 result.
        if (selectLabel != null) {
            int size = group.size();
            for (int i = 0; i < size; i++) {
                LabelItemBean oneLevelItem = group.get(i);
                if (CollectionUtil.isEmpty(oneLevelItem.getChild())) continue;
                List<LabelItemBean> child = oneLevelItem.getChild();
                int childSize = child.size();
                for (int ii = 0; ii < childSize; ii++) {
                    LabelItemBean twoLevelItem = child.get(ii);
                    if (twoLevelItem.getLabel().id.equals(selectLabel.id)) {
                        return new Object[]{group, i, child, ii};
                    }
                }
            }
        }
        List<LabelItemBean> child = new ArrayList<>();
        return new Object[]{group, -1, child, -1};
    }

    private void onLabelSelected(int childPosition, LabelItemBean child) {
        selectLabel = child.getLabel();
        switchLabel();
    }

    /**
     * Stores the chosen sort in menu item 1, which showFragment reads when isOrder is set. It is
     * reached only from the sort panel, which exists only in that case.
     */
    private void switchSort(InfoSort sort) {
        menuAdapter.items.get(1).data = sort;
        menuAdapter.resetState();
        menuAdapter.notifyDataSetChanged();
        menuLayout.setSelectMenuIndex(-1);
        menuContentLayout.close();
        showFragment();
    }

    /**
     * Used when the panel closes itself. It clears item state and highlight without touching the
     * label, sort or filter data.
     */
    private void resetMenuState() {
        menuAdapter.resetState();
        menuAdapter.notifyDataSetChanged();
        menuLayout.setSelectMenuIndex(-1);
    }

    /**
     * Builds the arguments for a host that knows the permission state. defaultLabelId is stored
     * only when non-empty, so onCreate's empty default applies otherwise.
     */
    public static InfoListFragment newInstance(String appId, String defaultLabelId, String entId, boolean needClose, boolean needLazyLoad, boolean hasPermission) {
        InfoListFragment fragment = new InfoListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("entId", entId);
        arguments.putString("appId", appId);
        if (!TextUtils.isEmpty(defaultLabelId)) {
            arguments.putString("defaultLabelId", defaultLabelId);
        }
        arguments.putBoolean("needClose", needClose);
        arguments.putBoolean("needLazyLoad", needLazyLoad);
        arguments.putBoolean("hasPermission", hasPermission);
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * @param params 跳转参数
     */
    public static InfoListFragment newInstance(String entId, String appId, String defaultLabelId, boolean needClose, boolean needLazyLoad, String params) {
        // Variant with jump params and no permission flag, so onCreate reads hasPermission as
        // true.
        InfoListFragment fragment = new InfoListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("entId", entId);
        arguments.putString("appId", appId);
        if (!TextUtils.isEmpty(defaultLabelId)) {
            arguments.putString("defaultLabelId", defaultLabelId);
        }
        arguments.putBoolean("needClose", needClose);
        arguments.putBoolean("needLazyLoad", needLazyLoad);

        // A null params is left out, which onCreate treats like an empty one and clears the custom
        // filters.
        if (params != null) {
            arguments.putString("params", params);
        }

        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Routes every click that initView registered, by view id.
     */
    @Override
    public void onClick(View v) {
        if (IdRes.id_row == v.getId()) {
            // Both host checks run independently, so a host matching both types gets both back
            // calls.
            if (getActivity() instanceof BaseActivity2)
                ((BaseActivity2) getActivity()).onBackAction();
            if (getActivity() instanceof BaseActivity)
                ((BaseActivity) getActivity()).Back();
        } else if (IdRes.id_search == v.getId()) {
            // Debounced. Search runs in its own activity, and an OK result refreshes the list
            // child.
            if (FastClickUtil.isFastDoubleClick()) {
                return;
            }

            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, InfoSearchListActivity.class);
                intent.putExtra("appId", appId);
                intent.putExtra("tableId", masterTableId);
                intent.putExtra("infoTitle", infoTitle);
                intent.putExtra("entId", entId);
                RxResult.in(activity).start(intent, info -> onSearchResult(info));
            }
        } else if (IdRes.id_slave_layout_title_operate == v.getId()) {
            // Closes any open dropdown first; when there are no entries, a warning toast replaces
            // the more sheet.
            menuContentLayout.closeWithCallback();
            List<Operate> oprates = getMoreCommonOperate();
            if ((oprates == null || oprates.isEmpty())) {
                ToastUtil.getInstance().showToast(ResourceIdTableA.string_common_noMoreOperate, ToastUtil.TOAST_TYPE.WARNING);
            } else {
                showMoreCommonOperate(oprates);
            }
        } else if (IdRes.id_check_set == v.getId()) {
            // The button's own text serves as the toggle state. Text equal to the select-all
            // string switches to the operation buttons and relabels it as statistics; any other
            // text switches back to the statistics bar.
            if (getString(ResourceIdTableA.string_common_selectAll).equals(checkSetBtn.getText().toString())) {
                batchRecycler.setVisibility(View.VISIBLE);
                statisticsLayout.setVisibility(View.GONE);
                checkCancelBtn.setVisibility(View.GONE);
                checkSetBtn.setText(ResourceIdTableA.string_common_statistics);
            } else {
                batchRecycler.setVisibility(View.GONE);
                statisticsLayout.setVisibility(View.VISIBLE);
                // In the statistics view, cancel comes back only when batch mode is not permanent.
                if (!isBatchOprate) {//是否批量操作
                    checkCancelBtn.setVisibility(View.VISIBLE);
                }
                checkSetBtn.setText(ResourceIdTableA.string_common_selectAll);
            }
        } else if (IdRes.id_check_cancel == v.getId()) {
            cancelBatch();
        } else if (IdRes.id_check_all == v.getId()) {
            if (FastClickUtil.isFastDoubleClick()) return;
            // shouldAllCheck is the opposite of the last state; single-select mode ignores the
            // click.
            boolean shouldAllCheck = !isAllCheck;
            if (isSelectMutuallyExclusive) return;
            Fragment fragment = getCurrentFragment();
            if (fragment != null) {
                ModifyDialogPresenter modifyDialogPresenter = (ModifyDialogPresenter) fragment;
                // Assumes the child is the list fragment; any other child type fails the cast.
                for (BaseBean entity : modifyDialogPresenter.dataList) {
                    entity.setChecked(shouldAllCheck);
                }
                // The cache gets the raw record of every checked row of item type 1; rows of other
                // types are checked on screen but not selected for operations. Unchecking empties
                // the cache.
                if (shouldAllCheck) {
                    List<InfoData> cacheData = new ArrayList<>();
                    for (BaseBean item : modifyDialogPresenter.dataList) {
                        if (item.isChecked() && item.getItemType() == 1) {
                            cacheData.add((InfoData) item.getRawData());
                        }
                    }
                    InfoDataCache dataCache = InfoDataCache.getInstance();
                    dataCache.infoDataList.clear();
                    dataCache.infoDataList.addAll(cacheData);
                } else {
                    InfoDataCache.getInstance().infoDataList.clear();
                }
                if (null != modifyDialogPresenter.adapter)
                    modifyDialogPresenter.adapter.notifyDataSetChanged();

                // Lets the child recount after the bulk change.
                modifyDialogPresenter.notifyCheckChange();
            }
        } else if (IdRes.id_button_new == v.getId()) {
            if (FastClickUtil.isFastDoubleClick()) return;
            // A single global button runs directly by its type and several open a chooser. With
            // none, nothing happens, and setNewButtonVisible hides the button in that case.
            int size = globalOperate.size();

            if (size == 1) {//单个按钮
                Operate operate = globalOperate.get(0);

                // Any type other than Scan, link and app creates a record.
                if ("Scan".equals(operate.type)) {//扫码
                    scanCodeEntry();
                } else if ("link".equals(operate.type)) {//链接
                    RouterServiceUtil.getAppCenterJumpService().activityJump(operate.detail.getLink(), "");
                } else if ("app".equals(operate.type)) {
                    appBusinessBtn(operate.detail);
                } else {
                    newInfo();
                }
            } else if (size > 1) {
                List<SlaveAddModel> addModelList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    Operate item = globalOperate.get(i);

                    if ("Scan".equals(item.type)) {
                        // Chooser codes are 4 scan, 5 link, 6 app and 1 new, and each model keeps
                        // its index so onGlobalOperateSelected can find the button. Example: [new,
                        // Scan] gives models (1,0) and (4,1).
                        addModelList.add(new SlaveAddModel(4, item.title, i));
                    } else if ("link".equals(item.type)) {
                        addModelList.add(new SlaveAddModel(5, item.title, i));
                    } else if ("app".equals(item.type)) {
                        addModelList.add(new SlaveAddModel(6, item.title, i));
                    } else {
                        addModelList.add(new SlaveAddModel(1, item.title, i));
                    }
                }

                SlaveAddDialog dialog = new SlaveAddDialog(getActivity());
                dialog.addModels = addModelList;
                dialog.listener = model -> onGlobalOperateSelected(model);
                dialog.bindData();
                dialog.show();
            }

        } else if (IdRes.id_button == v.getId()) {
            // The statistics button needs a configured sumBtn and at least one selected record;
            // the action then goes to the batch handler.
            if (null == sumBtn) return;
            List<InfoData> list = InfoDataCache.getInstance().infoDataList;
            if (list == null || list.size() == 0) {
                showToast(getString(ResourceIdTableA.string_common_pleaseSelected_x));
                return;
            }
            batchOperateInter.handleOperate(sumBtn);
        }
    }

    /**
     * Maps chooser codes back to actions. Link and app look up the Operate by its stored index,
     * new and scan need no data, and other codes are ignored.
     */
    private void onGlobalOperateSelected(SlaveAddModel model) {
        switch (model.getType()) {
            case 1:
                newInfo();
                break;
            case 4: //扫码
                scanCodeEntry();
                break;
            case 5: //链接
                Operate operate = globalOperate.get(model.getPosition());
                RouterServiceUtil.getAppCenterJumpService().activityJump(operate.detail.getLink(), "");
                break;
            case 6:
                Operate operate_app = globalOperate.get(model.getPosition());
                appBusinessBtn(operate_app.detail);
                break;
        }
    }

    /**
     * Navigation runs only when both the linked app and the linked table are set.
     */
    private void appBusinessBtn(InfoAppButtonBean detail) {
        InfoLinkApp app = detail.getLinkApp();
        InfoLinkTable table = detail.getLinkTable();
        if (app != null && table != null) {
            doAppButtonOperate(app);
        }
    }

    /**
     * Opens the linked app's page with action 1, the value newInfo also uses. Information apps ask
     * for a callback and workflow apps carry entId; other types are ignored.
     */
    private void doAppButtonOperate(InfoLinkApp app) {
        if ("information".equals(app.getType())) {
            InfoParam param = new InfoParam(app.getId());
            param.setAction(1);
            param.setInfoTitle(app.getText());
            param.setNeedCallback(true);
            AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, "");
        } else if ("workflow".equals(app.getType())) {//流程
            FlowParam param = new FlowParam(app.getId());
            param.setEntId(entId);
            param.setAction(1);
            param.setTitle(app.getText());

            AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, "");
        }
    }

    /**
     * 初始化必要配置
     */
    private void initConfigure() {
        // Applies the config to the header, so it must follow getLabelList, which parses
        // infoTitle, sumBtn and isAppShowMore.
        titleTv.setText(infoTitle);
        if (null == sumBtn) {
            statisticsBtn.setVisibility(View.GONE);
        } else {
            statisticsBtn.setVisibility(View.VISIBLE);
            statisticsBtn.setText(sumBtn.title);
        }

        doingView.setVisibility(isAppShowMore ? View.VISIBLE : View.GONE);
    }

    /**
     * Main path for a new label: it updates menu item 0, resets every item through resetAllState,
     * clears the filter rule status, re-checks search and rebuilds the child. A null label empties
     * item 0 and makes showFragment remove the child.
     */
    private void switchLabel() {
        FlowMenuItem item = menuAdapter.items.get(0);
        if (selectLabel != null) {
            item.name = selectLabel.name;
            item.data = selectLabel;
        } else {
            item.name = null;
            item.data = null;
        }

        menuAdapter.resetAllState();
        menuAdapter.notifyDataSetChanged();
        menuLayout.setSelectMenuIndex(-1);
        menuContentLayout.close();
        //清空筛选
        CustomFilterRuleUtil.clearFilterRuleStatus(filterRules);
        //重新判断搜索按钮是否可见
        setSearchBtnVisible();
        showFragment();
    }

    /**
     * Action 1 opens the new-record page and action 2 opens the given instance, chosen by
     * FormDataUtil.isEmptyInstanceId. An OK result (-1, Activity.RESULT_OK) finishes the host,
     * because for these open types no list was built.
     */
    public void defaultOpenToNewOrDetail(String instanceId) {
        InfoParam param = new InfoParam(getActivity(), appId);
        param.setEntId(entId);
        if (FormDataUtil.isEmptyInstanceId(instanceId)) {
            param.setInfoTitle(infoTitle);
            param.setAction(1);
        } else {
            param.setInstanceId(instanceId);
            param.setAction(2);
        }
        param.setNeedCallbackFinish(true);
        AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, info -> onBackResult(info));
    }

    /*
        点击菜单的标签 排序 筛选
     */
    public final void onMenuItemClick(int position) {
        // Items with a state (label and sort) toggle a dropdown, and tapping the open one closes
        // it; the filter item has no state and opens the filter screen. Example: with the label
        // panel open at 0, tapping 1 resets states, marks the sort item "展开" and highlighted, and
        // shows the sort panel.
        FlowMenuItem item = menuAdapter.items.get(position);
        if (!TextUtils.isEmpty(item.state)) {
            menuAdapter.resetState();
            if (menuLayout.getSelectMenuIndex() != position) {
                item.state = "展开";
                item.highlight = true;
                menuAdapter.notifyDataSetChanged();
                menuLayout.setSelectMenuIndex(position);
                if (position == 0) {
                    showLabelMenu();
                } else {
                    showSortMenu();
                }
            } else {
                menuAdapter.notifyDataSetChanged();
                menuLayout.setSelectMenuIndex(-1);
                menuContentLayout.close();
            }
        } else {
            showFilter();
        }
    }

    /**
     * Opens the new-record page. An OK result posts a RefreshEvent for this task instead of
     * refreshing the list directly.
     */
    public void newInfo() {
        InfoParam param = new InfoParam(getActivity(), appId);
        param.setEntId(entId);
        param.setInfoTitle(infoTitle);
        param.setAction(1);
        param.setNeedCallbackFinish(true);
        AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, info -> onNewInfoResult(info));
    }

    private void onNewInfoResult(RxResultInfo info) {
        if (null != info && -1 == info.getResultCode()) {
            EventBus.getDefault().post(new RefreshEvent(true, getActivity().getTaskId()));
        }
    }

    /**
     * An OK result from search reloads the current list child.
     */
    private void onSearchResult(RxResultInfo info) {
        if (info.getResultCode() == -1) {
            refreshFragment();
        }
    }
    private void onBackResult(RxResultInfo info) {
        if (null != info && -1 == info.getResultCode()) {
            Activity activity = getActivity();
            if (ContextUtil.activityAvaliable(activity)) {
                activity.finish();
            }
        }
    }

    /**
     * The child in the fragment container, or null when there is none. Callers cast it to
     * ModifyDialogPresenter or BatchModeListener as the view type requires.
     */
    private Fragment getCurrentFragment() {
        return fragmentManager.findFragmentById(IdRes.id_fragment_container);
    }


    /**
     * First resume only. Without permission it shows an error and stops; without lazy loading the
     * load already ran in onViewCreated; otherwise it wipes all per-app state and caches and loads
     * now.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            if (!hasPermission) {
                ToastUtil.getInstance().showShortToast(ResourceIdTableA.string_common_api_errorCode_1007);
                doingView.setVisibility(View.GONE);
                isFirstLoad = false;
                return;
            }
            if (!needLazyLoad) {
                isFirstLoad = false;
                return;
            }
            // The batch UI, the caches, the labels, the sorts and the menu items are all reset
            // before reloading, so nothing from an earlier load shows in the new config.
            cancelBatchView();
            FlowCache.getInstance().clear();
            FlowCache.reset();
            InfoDataCache.getInstance().clear();
            InfoDataCache.pop();
            CardInfoCache.getInstance().clear();
            CardInfoCache.pop();

            infoLabels.clear();
            sortItemBeanList.clear();
            if (menuAdapter != null) {
                menuAdapter.items.clear();
            }
            // The same cache setup as the eager path in onViewCreated; it has to come before
            // loadAppInfo, which fills these caches.
            FlowCache.pushCache();
            InfoDataCache.reset();
            CardInfoCache.reset();
            loadAppInfo();
            isFirstLoad = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The content is set before initView, whose view lookups need it.
        setContentView(LayoutRes.fragment_info_list);
        // Inside a host whose class name contains "MainActivity", the root is padded by the status
        // bar height.
        if (getActivity().getLocalClassName().contains("MainActivity"))
            findViewById(IdRes.id_root_layout).setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0);
        // The guard prevents a second registration when the view is created again; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initView();
        // The bottom operation buttons use the same handler as the statistics button.
        batchRecycler.setFormOperateInter(batchOperateInter);
        if (!needLazyLoad) {
            FlowCache.pushCache();
            InfoDataCache.reset();
            CardInfoCache.reset();
            loadAppInfo();
        }
        // Records a visit every time the view is created, separate from loading.
        count();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the lazy reset: it unregisters from events and clears and pops the three caches.
        EventBus.getDefault().unregister(this);
        FlowCache.getInstance().clear();
        FlowCache.reset();
        InfoDataCache.getInstance().clear();
        InfoDataCache.pop();
        CardInfoCache.getInstance().clear();
        CardInfoCache.pop();
    }

    private void count() {
        FlowRequestApi.countVisit(entId, appId, "information");
    }

    /**
     * Keeps the label menu in step with label actions raised elsewhere, and ignores them until the
     * menu exists. delete removes a top-level match, rename updates the bar only for the shown
     * label, and default only changes which label opens next.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLabel(ListLabelMoreOperateEvent event) {
        if (menuAdapter == null || menuAdapter.isEmpty()) return;
        String id = event.labelId;
        String name = event.labelName;
        switch (event.operateType) {
            case "delete":
                if (!CollectionUtil.isEmpty(infoLabels)) {
                    // The backward loop with break removes only the last matching top-level label;
                    // second-level labels are not searched.
                    for (int i = infoLabels.size() - 1; i >= 0; i--) {
                        InfoLabel label = infoLabels.get(i);
                        if (label.id.equals(id)) {
                            infoLabels.remove(i);
                            break;
                        }
                    }
                }
                // When the shown label is deleted, getDefaultLabel picks the replacement by its
                // defaultLabelId, remind and type rules.
                if (selectLabel.id.equals(id)) {
                    selectLabel = getDefaultLabel();
                    switchLabel();
                } else {
                    menuContentLayout.close();
                }
                break;
            case "rename":
                if (selectLabel.id.equals(id)) {
                    menuAdapter.items.get(0).name = name;
                    menuAdapter.resetState();
                    menuAdapter.notifyDataSetChanged();
                    menuLayout.setSelectMenuIndex(-1);
                    menuContentLayout.close();
                }
                break;
            case "default":
                defaultLabelId = id;
                break;
            default:
                break;
        }
    }

    /*
        根据appid 判断是哪个应用 改变该应用的标签菜单数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMenuCount(InfoMenuCountEvent event) {
        // Only a visible fragment for the same app updates the count on menu item 0.
        if (!isVisible()) return;
        if (!appId.equals(event.appId) || menuAdapter == null || menuAdapter.isEmpty())
            return;
        FlowMenuItem item = menuAdapter.items.get(0);
        // The count is capped at 100: an event count of 250 shows as 100, and 42 stays 42.
        item.count = Math.min(event.count, 100);
        menuAdapter.resetState();
        menuAdapter.notifyDataSetChanged();
        menuLayout.setSelectMenuIndex(-1);
        menuContentLayout.close();
    }

    /**
     * Shows the host's progress, then asks for the default open type on the IO thread. Type 3 zips
     * the remind request with getLabelList, so both finish before the chain moves on, and other
     * types skip the config. Back on the main thread, onSuccess branches on element 0, and onFail
     * handles 1007 or closes the host.
     */
    private void loadAppInfo() {
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).showProgress();
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }
        //获取表单配置信息
        // 有标签 请求标签
        Observable.just("").observeOn(Rx.createIOScheduler()).subscribeOn(Rx.createIOScheduler())
                .flatMap(s -> loadDefaultOpen())
                .flatMap(objects -> {
                    // Only the list path (3) needs labels and remind state. The combiner receives
                    // this fragment and the open-type array.
                    if (((int) objects[0]) == 3) {
                        //查询是否有未读提醒
                        return Observable.zip(getRemind(), getLabelList(), new ObjectArrayCombiner(this, objects));
                    }
                    return Observable.just(objects);
                })
                .map(new Function<Object[], Object[]>() {
                    @Override
                    public Object[] apply(Object[] objs) {
                        // Runs on the IO thread after config parsing; when no labels were loaded,
                        // nothing changes.
                        for (InfoLabel label : infoLabels) {
                            if ("calendar".equals(label.customView.getType())) {
                                isHasCalendarView = true;
                            } else if ("board".equals(label.customView.getType())) {
                                isHasBoardView = true;
                            } else if ("list".equals(label.customView.getType())) {
                                isHasListView = true;
                            }
                        }
                        return objs;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Object[]>() {
                    @Override
                    public void onFail(ApiException apiException) {
                        // Stops if the host is gone; otherwise each matching host type hides its
                        // progress.
                        if (!ContextUtil.activityAvaliable(getActivity())) return;
                        if (getActivity() instanceof BaseActivity2) {
                            ((BaseActivity2) getActivity()).hideProgress();
                        }
                        if (getActivity() instanceof BaseActivity) {
                            ((BaseActivity) getActivity()).hideProgress();
                        }
                        // 1007 shows the no-permission layout and keeps the host open; any other
                        // error shows its message and finishes the host.
                        if (apiException.code == 1007) {
                            showNoPermissionLayout();
                            return;
                        }
                        ToastUtil.getInstance().showToast(apiException.message, ToastUtil.TOAST_TYPE.ERROR);
                        getActivity().finish();
                    }

                    @Override
                    public void onSuccess(Object[] ojbsArray) {
                        if (!ContextUtil.activityAvaliable(getActivity())) return;
                        if (getActivity() instanceof BaseActivity2) {
                            ((BaseActivity2) getActivity()).hideProgress();
                        }
                        if (getActivity() instanceof BaseActivity) {
                            ((BaseActivity) getActivity()).hideProgress();
                        }
                        switch ((int) ojbsArray[0]) {
                            // 1 opens a new-record page without an instance id, and 2 opens the id
                            // carried in the default-open result.
                            case 1:
                                defaultOpenToNewOrDetail("");
                                break;
                            case 3:
                                // With no labels there is nothing to list, so the host closes
                                // after a toast.
                                if (CollectionUtil.isEmpty(infoLabels)) {
                                    showToast(getString(ResourceIdTableA.string_common_noLabel));
                                    getActivity().finish();
                                } else {
                                    // The order matters. initConfigure applies the parsed header
                                    // config, setMenu sets selectLabel and the sort item, and only
                                    // then can showFragment build the child and showBatch enter
                                    // permanent batch mode.
                                    initConfigure();
                                    menuLayout.setVisibility(View.VISIBLE);
                                    setMenu();
                                    setSearchBtnVisible();
                                    setNewButtonVisible();
                                    showFragment();
                                    //批量操作模式
                                    if (isBatchOprate) {
                                        showBatch();
                                    }
                                }
                                break;
                            case 2:
                                defaultOpenToNewOrDetail((String) ojbsArray[1]);
                                break;
                        }
                    }
                });
    }

    /**
     * Rebuilds the container from selectLabel. List, board and calendar labels get a fresh child;
     * any other type removes the child and, unless its source is the platform, jumps to the view's
     * link. Exceptions inside are swallowed.
     */
    public void showFragment() {
        // With isOrder, the sort comes from menu item 1, where switchSort keeps it; without it,
        // from the default row at defSortPos.
        InfoSort sort = isOrder ?
                (InfoSort) menuAdapter.items.get(1).data :
                sortItemBeanList.get(defSortPos).getInfoSort();
        // The chosen sort is stored in InfoDataCache before the child is built.
        InfoDataCache.getInstance().sortInfo = sort;
        try {
            if (selectLabel == null) {
                Fragment fragment = getCurrentFragment();
                if (fragment != null) {
                    // commitAllowingStateLoss lets the change go through even after the host has
                    // saved its state, and such a change may not survive a state restore.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                }
            } else {
                ViewBean customView = selectLabel.customView;
                String type = customView.getType();
                if ("list".equals(type)) {//列表视图
                    InfoBaseFragment listFragment = ModifyDialogPresenter.newInstance(entId, appId, masterTableId, selectLabel.id, infoTitle, sort, infoGroupData, isBatchOprate, isSelectMutuallyExclusive, filterRules);
                    // Only the list child is given this fragment as its check listener.
                    listFragment.listener = this;
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(IdRes.id_fragment_container, listFragment);
                    transaction.commitAllowingStateLoss();
                } else if ("board".equals(type)) {//看板视图
                    InfoLabelFragment infoLabelFragment = InfoLabelFragment.newInstance(entId, appId, "information", selectLabel, masterTableId);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(IdRes.id_fragment_container, infoLabelFragment);
                    transaction.commitAllowingStateLoss();
                } else if ("calendar".equals(type)) {//日历视图
                    InfoListFragment2 infoListFragment2 = InfoListFragment2.newInstance(entId, appId, "information", selectLabel.id, masterTableId);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(IdRes.id_fragment_container, infoListFragment2);
                    transaction.commitAllowingStateLoss();
                } else {//自定义视图
                    Fragment fragment = getCurrentFragment();
                    if (fragment != null) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(fragment);
                        transaction.commitAllowingStateLoss();
                    }
                    // Views whose source is the platform are not opened through the link jump.
                    if (!ViewBean.FROM_PLATFORM.equals(customView.getFrom())) {
                        RouterServiceUtil.getAppCenterJumpService().activityJump(customView.getLinkUrl(), infoTitle);
                    }
                }
            }
        } catch (Exception ignore) {

        }
    }

    /*
       查询是否有提醒
    */
    private Observable<String> getRemind() {
        // Never emits an error. Offline it yields "" and sets hasRemind to false, and any request
        // failure also yields "", so a remind problem cannot fail the zip in loadAppInfo.
        return Observable
                .just(NetUtil.isNetworkAvailable(getActivity()))
                .flatMap(isAvailable -> {
                    if (isAvailable) {
                        // Online, the remind response goes through RemindMapper and then
                        // RemindFlagMapper, which is given this fragment.
                        return Rx.req(RetrofitManager.create(AppConfigApi.class).getRemindApp(entId, appId), new RemindMapper()).map(new RemindFlagMapper(this));
                    }
                    hasRemind = false;
                    return Observable.just("");
                })
                .onErrorReturn(new Function<Throwable, String>() {
                    @Override
                    public String apply(Throwable throwable) { //网络出错 不弹出提示
                        return "";
                    }
                });

    }

    /**
     * Blocks on the default-open request inside create, which already runs on the IO thread, then
     * emits one array and completes. "add" gives {1}, "form" gives {2, the mapper's second value},
     * and any other type or any exception gives {3}, the list.
     */
    @SuppressWarnings("unchecked")
    private Observable<Object[]> loadDefaultOpen() {
        return Observable.create(new ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> emitter) {
                try {
                    emitter.onNext((Object[]) Rx.reqInBack(RetrofitManager.create(WorkflowAppApi.class).getDefaultOpenView(entId, "information", appId))
                            .map(new TypeRecordIdMapper())
                            .map(new Function<Object[], Object[]>() {
                                @Override
                                public Object[] apply(Object[] objects) {
                                    // openType keeps the raw type string from the mapper.
                                    openType = (String) objects[0];
                                    return "add".equals(openType) ? new Object[]{1} :
                                            ("form".equals(openType) ? new Object[]{2, objects[1]} : new Object[]{3});
                                }
                            }).toFuture().get());
                } catch (Exception e) {
                    emitter.onNext(new Object[]{3});
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Called by the list child with the checked and total row counts. It updates the check text
     * and count, rebuilds the batch buttons from the cache, adjusts the batch controls, and
     * refreshes the statistics sum for the selected ids.
     */
    @Override
    public void checkChange(int checkCount, int totalCount) {
        // All checked when the counts match, which includes 0 of 0.
        setAllChecked(checkCount == totalCount);
        // Single-select shows the count whenever there are rows, even 0 checked; multi-select
        // shows it only when at least one row is checked. Example: 0 of 5 shows the count text
        // with "0" in single-select and nothing in multi-select.
        String text = isSelectMutuallyExclusive ? (totalCount > 0 ? getString(ResourceIdTableA.string_common_selectSum_x, String.valueOf(checkCount)) : "") : ((totalCount > 0 && checkCount > 0) ? getString(ResourceIdTableA.string_common_selectSum_x, String.valueOf(checkCount)) : "");
        checkCountTv.setText(text);

        setBatchOperations();
        //批量操作模式下 没有数据隐藏 全选 统计
        if (isBatchOprate && totalCount == 0) {
            // In permanent batch mode an empty list hides the check text and the toggle; with
            // rows, the toggle shows only when countField is set.
            check_text.setVisibility(View.GONE);
            checkSetBtn.setVisibility(View.GONE);
        } else if (isBatchOprate) {
            check_text.setVisibility(View.VISIBLE);
            checkSetBtn.setVisibility(TextUtils.isEmpty(countField) ? View.GONE : View.VISIBLE);
        }
        List<InfoData> list = InfoDataCache.getInstance().infoDataList;
        // With no selection a zero sum is shown without a request.
        if (CollectionUtil.isEmpty(list)) {
            statisticsSumText.setText(FormDataUtil.getStatisticsSumText(countFieldUnits, "0"));
        } else {
            ArrayList<String> ids = new ArrayList<>();
            for (InfoData infoData : list) {
                ids.add(infoData.getId());
            }
            FlowRequestApi.getStatisticsSum(entId, "information", appId, ids, new AyResponseCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // The sum arrives asynchronously, so the text is set only while the fragment
                    // is still attached.
                    if (InfoListFragment.this.isAdded()) {
                        statisticsSumText.setText(FormDataUtil.getStatisticsSumText(countFieldUnits, s));
                    }
                }
            });

        }
    }

    /**
     * Single-select always shows the single-select text; multi-select shows the "all" or the
     * select-all text depending on the state.
     */
    private void setAllChecked(boolean isAllChecked) {
        isAllCheck = isAllChecked;
        if (isSelectMutuallyExclusive) {//单选
            check_text.setText(ResourceIdTableA.string_common_singleSelect);
        } else {//多选
            check_text.setText(isAllChecked ? ResourceIdTableA.string_common_all : ResourceIdTableA.string_common_selectAllSum);
        }
    }

    /**
     * As in FlowListFragment: hidden without global buttons; a single link button shows its own
     * icon, every other case the new icon.
     */
    private void setNewButtonVisible() {
        if (button_new == null) {
            return;
        }
        int size = globalOperate.size();
        button_new.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        if (size == 1 && "link".equals(globalOperate.get(0).type)) {
            button_new.setText(FontIconUtil.getInstance().getIcon(globalOperate.get(0).icon));
        } else if (size != 0) {
            button_new.setText(FontIconUtil.getInstance().getIcon("xinjian"));
        }
    }

    /**
     * Leaves batch mode in both the header and the child. The child must be the list fragment for
     * the cast to work.
     */
    private void cancelBatch() {
        cancelBatchView();
        ModifyDialogPresenter modifyDialogPresenter = (ModifyDialogPresenter) getCurrentFragment();
        modifyDialogPresenter.setBatchMode(false);
    }

    /**
     * The view-only part of leaving batch mode; the lazy reload also uses it before any child
     * exists.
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
     * 设置底部按钮
     */
    private void setBatchOperations() {
        // The bar shows only buttons that every selected record has, found by counting keys: id,
        // or type when id is empty. Example: record A has EDIT and DELETE (id d1) and B has d1, so
        // only d1 is kept; with one record, every button is kept, EDIT included.
        batchRecycler.operates.clear();
        batchRecycler.container.removeAllViews();

        // With nothing selected, the bar stays empty.
        List<InfoData> list = InfoDataCache.getInstance().infoDataList;
        if (list == null || list.size() <= 0)
            return;

        List<List<Operate>> total = new ArrayList<>();
        for (InfoData infoData : list) {
            List<Operate> operates = new ArrayList<>();
            // Each record contributes its data buttons, its follow state from is_watch, and an
            // ASSOCIATED entry when it is linked.
            operates.addAll(infoData.getData_button());
            OperateUtil.setFollowOperate(operates, infoData.getIs_watch());
            if (infoData.isAccess_linked()) {//关联状态
                operates.add(new Operate("ASSOCIATED", batchRecycler.getResources().getString(ResourceIdTableA.string_common_associated)));
            }
            total.add(operates);
        }
        List<Operate> operates = batchRecycler.operates;
        List<Operate> result = new ArrayList<>();
        // The linked maps keep first-seen order; resultMap holds the last Operate seen for a key
        // and countMap how often that key appeared.
        LinkedHashMap<String, Operate> resultMap = new LinkedHashMap<>();
        Map<String, Integer> countMap = new LinkedHashMap<>();
        for (List<Operate> operateList : total) {
            for (Operate operate : operateList) {
                if (TextUtils.isEmpty(operate.id)) {
                    String type = operate.type;
                    resultMap.put(type, operate);
                    countMap.put(type, countMap.get(type) == null ? 1 : countMap.get(type) + 1);
                } else {
                    String id = operate.id;
                    resultMap.put(id, operate);
                    countMap.put(id, countMap.get(id) == null ? 1 : countMap.get(id) + 1);
                }
            }
        }
        Set<Map.Entry<String, Integer>> keySet = countMap.entrySet();
        for (Iterator<Map.Entry<String, Integer>> iterator = keySet.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Integer> e = iterator.next();
            String key = e.getKey();
            // A key counts as shared when its count equals the number of selected records.
            if (e.getValue().intValue() == total.size()) {
                // With more than one record, EDIT, RIGHT, HISTORY, COPY and ASSOCIATED are
                // dropped, and so is any button whose detail marks multi-select support as
                // "un_sup".
                if (total.size() != 1) {
                    if ("EDIT".equals(key)) continue;
                    if ("RIGHT".equals(key)) continue;
                    if ("HISTORY".equals(key)) continue;
                    if ("COPY".equals(key)) continue;
                    if ("ASSOCIATED".equals(key)) continue;
                    Operate operate1 = resultMap.get(key);
                    if (operate1.detail != null) {
                        String btn_sup_mul = operate1.detail.getBtn_sup_mul();
                        if ("un_sup".equals(btn_sup_mul)) {
                            continue;
                        }
                    }
                }
                result.add(resultMap.get(key));
            }
        }
        // The view's own list is refilled, then the buttons are drawn.
        operates.addAll(result);
        batchRecycler.addRecyclerView();
    }

    /**
     * Switches the header to the check bar and hides the menu and the new button. With countField
     * set, the statistics view shows first and the toggle leads to the operations; without it, the
     * operations show directly.
     */
    private void showBatch() {
        titleRootLayout.setVisibility(View.GONE);
        check_root_layout.setVisibility(View.VISIBLE);
        check_text.setVisibility(View.VISIBLE);
        headtitleTv.setText(infoTitle);

        menuContentLayout.closeWithCallback();
        menuLayout.setVisibility(View.GONE);

        button_new.setVisibility(View.GONE);


        if (TextUtils.isEmpty(countField)) {//无统计条
            checkSetBtn.setVisibility(View.GONE);
            statisticsLayout.setVisibility(View.GONE);
            batchRecycler.setVisibility(View.VISIBLE);
            setBatchOperations();

        } else {//统计条
            checkSetBtn.setText(ResourceIdTableA.string_common_selectAll);
            checkSetBtn.setVisibility(View.VISIBLE);
            statisticsLayout.setVisibility(View.VISIBLE);
            batchRecycler.setVisibility(View.GONE);
        }
        // Cancel is hidden in permanent batch mode and shown otherwise.
        checkCancelBtn.setVisibility(isBatchOprate ? View.GONE : View.VISIBLE);//是否批量管理
        // With no child yet, only the header changes.
        ModifyDialogPresenter modifyDialogPresenter = (ModifyDialogPresenter) getCurrentFragment();
        if (modifyDialogPresenter != null)
            modifyDialogPresenter.setBatchMode(true);
    }

    /**
     * 跳转扫一扫
     */
    private void scanCodeEntry() {
        // Asks for the camera permission with a reason; scanning goes ahead only if every
        // requested permission is granted.
        String[] permission = new String[]{Manifest.permission.CAMERA};
        PermissionXUtil.progressWithReason(getActivity(), permission)
                .request((allGranted, grantedList, deniedList) -> onScanPermissionResult(allGranted, grantedList, deniedList));

    }

    private void onScanPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        if (!allGranted) {
            return;
        }
        // Picks the scan config that applies to the master table.
        Operate scanCodeOperate = FormUtil.hasScanCodeConfig(scanCodeConfig, masterTableId, false);

        // Opens the scan route with MESSAGE_BACK_REFRESH as the request code and an empty
        // recordId.
        ARouter.getInstance()
                .build("/coreflow/scanCode")
                .withString("entId", entId)
                .withString("appId", appId)
                .withString("masterTableId", masterTableId)
                .withString("recordId", "")
                .withParcelable("scanConfig", scanCodeOperate)
                .navigation(getActivity(), MESSAGE_BACK_REFRESH);
    }

    /**
     * Request code passed when the scan screen is opened.
     */
    public static final int MESSAGE_BACK_REFRESH = 0x0000300;

    /**
     * Search shows only for a selected label whose view is not "custom".
     */
    private void setSearchBtnVisible() {
        searchView.setVisibility(selectLabel != null && !isCurrentCustomView(selectLabel.customView) ? View.VISIBLE : View.GONE);
    }

    // 获取更多的通用操作 批量操作、提示
    private List<Operate> getMoreCommonOperate() {
        // Batch operation is offered only for a list label whose child has data, and the tip only
        // when the app info has a description or an image. An empty result makes the more click
        // show a warning.
        List<Operate> moreCommonOperates = new ArrayList<>();
        if (null != selectLabel && "list".equals(selectLabel.customView.getType())) {
            Fragment currentFragment = getCurrentFragment();
            if (null != currentFragment && currentFragment instanceof ModifyDialogPresenter) {
                ModifyDialogPresenter modifyDialogPresenter = (ModifyDialogPresenter) currentFragment;
                if (modifyDialogPresenter.getDataCount() > 0) {
                    moreCommonOperates.add(new Operate("批量操作", getString(ResourceIdTableA.string_common_batchOperate)));
                }
            }
        }
        if (appInstruction != null && (!TextUtils.isEmpty(appInstruction.getDescription()) || !TextUtils.isEmpty(appInstruction.getImage()))) {
            moreCommonOperates.add(new Operate("提示", getString(ResourceIdTableA.string_common_tip)));
        }

        return moreCommonOperates;
    }

    // 显示更多
    private void showMoreCommonOperate(List<Operate> oprates) {
        // A horizontal row of icons in a bottom sheet; picking an icon runs it and dismisses the
        // sheet.
        Context context = getContext();
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        View contentView = View.inflate(context, LayoutRes.dialog_operate_more, null);
        RecyclerView rvOpearte = contentView.findViewById(IdRes.id_row_operate_rv);
        rvOpearte.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvOpearte.setLayoutManager(linearLayoutManager);
        OperateIconAdapter operateIconAdapter = new OperateIconAdapter(context, oprates);
        rvOpearte.setAdapter(operateIconAdapter);
        operateIconAdapter.listener = position -> onMoreOperateSelected(oprates, bottomSheetDialog, position);
        bottomSheetDialog.setContentView(contentView);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.show();
    }

    private void onMoreOperateSelected(List<Operate> oprates, BottomSheetDialog bottomSheetDialog, int position) {
        onClickMoreCommonOperate(oprates.get(position));
        bottomSheetDialog.dismiss();
    }

    /**
     * Dispatches on the type strings set in getMoreCommonOperate; both branches are debounced.
     */
    private void onClickMoreCommonOperate(Operate operate) {
        switch (operate.type) {
            case "提示":
                if (FastClickUtil.isFastDoubleClick()) return;
                Intent intent = new Intent(getActivity(), InfoAppInstructionsActivity.class);
                intent.putExtra("app_instruction", appInstruction);
                startActivity(intent);
                break;
            case "批量操作":
                if (FastClickUtil.isFastDoubleClick()) return;
                Fragment currentFragment = getCurrentFragment();
                // Batch mode starts only if the child agrees through canBatchOperate, so the child
                // must implement BatchModeListener.
                if (currentFragment != null && ((BatchModeListener) currentFragment).canBatchOperate()) {
                    showBatch();
                }
                break;
        }
    }
}
