/*
 * Searches the workflow instances of one workflow in one enterprise and shows them as a paged card
 * list. A search submitted from the field runs 100 ms later as a first-page request. Scrolling to
 * the end requests further pages with the same keyword. Each response is parsed in the Rx chain,
 * turned into list beans by FlowCategoryConverter and handed to a callback on the main thread,
 * which fills dataList, the list the adapter shows. Taps open the detail page, while the operate,
 * more and urge actions build handlers or popups from the tapped item's FlowData, and a finished
 * popup operation reruns the search from page one.
 */
package com.altano.coreflow.workflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.view.SearchSuperView;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.DensityUtil;
import com.altano.coreflow.AnimRes;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.convert.impl.FlowCategoryConverter;
import com.altano.coreflow.info.model.InfoAppInstructionBean;
import com.altano.coreflow.info.util.CardInfoCache;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.operate.impl.FlowOperateHandler;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.ResultObject1200Mapper;
import com.altano.coreflow.util.FlowOperateUtil;
import com.altano.coreflow.view.OperatePopupWindow;
import com.altano.coreflow.workflow.view.UrgePopupWindow;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.adapter.FlowCategoryListAdapter;
import com.galveza.flowbase.adapter.listener.OnItemListener;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.divider.FlowNoCatagoryDecoration;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.Urge;
import com.galveza.flowbase.model.card.CardConfig;
import com.galveza.flowbase.model.list.BaseBean;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.FlowUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Function;

public class FlowSearchListActivity extends BaseActivity implements
        AYSwipeRecyclerView.OnRefreshLoadListener,
        TextView.OnEditorActionListener,
        EntIdProvider,
        OnItemListener {

    /**
     * Both ids come from the launching intent; onCreate finishes the screen when either is empty,
     * so the requests below can rely on both being set.
     */
    public String entId;
    public String workflowId = "";

    public AYSwipeRecyclerView recyclerView;
    public SearchSuperView searchView;

    /**
     * Beans shown by the adapter; positions passed to the item listener methods index into this
     * list, which is cleared only when a first-page load succeeds.
     */
    public List<BaseBean> dataList = new ArrayList<>();
    public FlowCategoryListAdapter adapter;

    /**
     * Total reported by the last response; starts at 1 and is compared with pageIndex * pageSize
     * to decide whether more pages remain.
     */
    public int totalCount = 1;
    /**
     * Count of pages loaded so far; zero means the next request is a fresh search.
     */
    public int pageIndex = 0;
    /**
     * Keyword captured by the last first-page request and reused for load-more, so text edited in
     * the field afterwards does not mix results of different searches.
     */
    private String searchKeyword = "";
    public int pageSize = 15;

    /**
     * May be null when the intent carries no appInfo; operate handlers then get version "0".
     */
    public InfoAppInstructionBean appInfo;

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public boolean isHideStatusHeight() {
        return true;
    }

    @Override
    public int statusBarColor() {
        return ColorRes.pageBackground;
    }

    @Override
    public int activityBgResId() {
        return ColorRes.pageBackground;
    }

    @Override
    public void Back() {
        // Reports RESULT_OK to the caller on every back press, whether or not anything was
        // searched or changed.
        setResult(Activity.RESULT_OK);
        super.Back();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.searchList, getString(StringRes.searchTitle));

        Intent intent = getIntent();
        entId = intent.getStringExtra("entId");
        workflowId = intent.getStringExtra("workflowId");

        appInfo = (InfoAppInstructionBean) intent.getSerializableExtra("appInfo");

        // Calling finish does not stop onCreate, so this flag is what keeps initViews from running
        // on a screen that is closing.
        boolean passed = true;
        if (TextUtils.isEmpty(workflowId) || TextUtils.isEmpty(entId)) {
            passed = false;
            finish();
        }

        if (passed) {
            initViews();
        }
    }

    public final void initViews() {
        recyclerView = findViewById(IdRes.recyclerView);
        searchView = findViewById(IdRes.searchView);

        searchView.editText.setHint(StringRes.searchHint);
        // When the search view reports it is no longer active, the screen closes instead of
        // staying on an idle list.
        searchView.setOnStatusChangeListener(isStart -> finishUnless(isStart));

        recyclerView.setOnRefreshLoadLister(this);

        final FlowNoCatagoryDecoration decoration = new FlowNoCatagoryDecoration()
                .setDividerHeight(DensityUtil.dip2px(this, 5f));
        recyclerView.addItemDecoration(decoration);

        adapter = new FlowCategoryListAdapter();
        // Card options come from the shared card cache, so this list uses the same field count and
        // more-button setting as other card lists.
        final CardConfig cardConfig = CardInfoCache.getInstance().cardConfig;
        adapter.setCheckModel(false)
                .setShowFieldNumber(cardConfig.getShowFieldNumber())
                .setShowMoreButton(cardConfig.isShowMore())
                .setOnItemListener(this)
                .setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Only load-more at the end is enabled, with no pull-to-refresh; searches start from the
        // editor action instead.
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
        recyclerView.setEmptyType(DrawableRes.emptyIcon, getString(StringRes.noData));

        searchView.editText.setOnEditorActionListener(this);

    }

    private void finishUnless(boolean isStart) {
        if (!isStart) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Replaces the default transition with no enter animation and the module's exit animation.
        finishWithNoAnim();
        overridePendingTransition(0, AnimRes.exit);
    }

    /**
     * Left empty: ONLY_END mode offers no pull-to-refresh, and the first page is requested by
     * reload.
     */
    @Override
    public void loadFirst() {
    }

    /*
     * 延时100ms后重新搜索
     * */
    public final void reloadDelayed() {
        // Also called from the popup handler's finishAndRefresh, so a completed operation reruns
        // the current search from page one.
        mHandler.postDelayed(this::reload, 100);
    }

    private void reload() {
        // Resetting pageIndex makes loadData read the keyword from the field again and show the
        // searching state.
        pageIndex = 0;
        loadData(true);
    }

    @Override
    public void loadNext() {
        loadData(false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The method returns false even after starting a search, leaving the action to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Blank or whitespace-only text shows a toast and sends no request.
            if (TextUtils.isEmpty(searchView.editText.getText().toString().trim())) {
                showToast(StringRes.searchKeywordEmpty);
            } else {
                //收起软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                reloadDelayed();
            }
        }
        return false;
    }


    public final void loadData(boolean isPullRefresh) {
        // Offset counted in items, not pages: with pageSize 15 and pageIndex 2 the request starts
        // at item 30.
        final int startPage = pageSize * pageIndex;
        if (pageIndex == 0) {
            searchView.showSearching();
        }
        final String entId = this.entId;
        final String workflowId = this.workflowId;
        // The keyword is read from the field for the first page; load-more reuses that keyword.
        final String keyword;
        if (pageIndex == 0) {
            keyword = searchView.editText.getText().toString().trim();
            searchKeyword = keyword;
        } else {
            keyword = searchKeyword;
        }
        // Runs on the main thread because of observeOn at the end of the chain.
        final AyResponseCallback<Object[]> callback = new AyResponseCallback<Object[]>() {
            @Override
            public void onSuccess(Object[] response) {
                searchView.hideSearching();
                totalCount = (Integer) response[0];
                // pageIndex advances only on success, so a failed load-more asks for the same page
                // again.
                pageIndex++;
                // A first-page search replaces the list; load-more appends to it.
                if (isPullRefresh) {
                    dataList.clear();
                }
                //noinspection unchecked
                dataList.addAll((List<BaseBean>) response[1]);
                adapter.updateData(dataList);
                // Example: count 40 after the third page gives 45 < 40, false, so loading stops;
                // after the second page 30 < 40 keeps load-more on.
                recyclerView.onFinishRequest(false, pageIndex * pageSize < totalCount);
            }

            @Override
            public void onFail(ApiException e) {
                searchView.hideSearching();
                // Marks the request as failed and turns off further loading until the next search.
                recyclerView.onFinishRequest(true, false);
            }
        };

        final WorkflowApi service = RetrofitManager
                .create(WorkflowApi.class);
        final HashMap<String, String> params = new HashMap<>();
        params.put("perPage", 15 + "");
        params.put("startPage", startPage + "");
        params.put("appId", workflowId);
        params.put("searchText", FieldFilterUtil.filterSpecialChar(keyword));
        //noinspection unchecked
        Rx.reqInBack(service.searchWorkflowData(entId, params)).map(new ResultObject1200Mapper())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) {
                        JSONObject object = (JSONObject) o;

                        // jobs is read twice, once as typed FlowData and once as raw JSON, so each
                        // card's color maps can be parsed from the raw field_color and font_color
                        // entries; the loop pairs them by index.
                        final List<FlowData> flowDatas = JsonUtil.jsonToList(object.getString("jobs"), FlowData.class);
                        final JSONArray jobs = object.getJSONArray("jobs");

                        final int size = jobs.size();
                        for (int i = 0; i < size; i++) {
                            final JSONObject jsonObject = jobs.getJSONObject(i);
                            final FlowData flowData = flowDatas.get(i);
                            flowData.setFile_colormap(FlowUtil.parseFlowColor(JsonUtil.toObject(jsonObject.get("field_color"))));
                            flowData.setFont_colormap(FlowUtil.parseFlowColor(JsonUtil.toObject(jsonObject.get("font_color"))));
                        }

                        // Index 0 carries the total count and index 1 the converted bean list, the
                        // layout the success callback reads.
                        return new Object[]{
                                object.getIntValue("count"),
                                (List) new FlowCategoryConverter()
                                        .convert(new Object[]{flowDatas,
                                                CardInfoCache.getInstance().cardConfig.isShowFieldTitle(),
                                                getBaseContext()})
                        };
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(callback);
    }

    @Override
    public void onItemClick(int position) {
        final BaseBean bean = dataList.get(position);
        // Only beans of item type 1 open a detail page; taps on other types are ignored.
        if (bean.getItemType() != 1) {
            return;
        }

        final FlowData raw = (FlowData) bean.getRawData();
        final FlowParam flowParam = new FlowParam(raw.getWorkflow_id());
        flowParam.setEntId(entId);
        flowParam.setInstanceId(raw.getInstance_id());
        flowParam.setTitle(PrimaryKeyUtils.getFlowPrimaryKey(raw.getKey_column_value()));
        flowParam.setStatus(raw.getStatus());
        flowParam.setType(raw.getType());
        flowParam.setScId(raw.getSc_id());
        flowParam.setNodeId(FlowUtil.getNodeId(raw));
        flowParam.setNodeTitle(FlowUtil.getNodeTitle(raw));
        flowParam.setNodeIds(FlowUtil.getAllNodeIds(raw));
        flowParam.setStepId(FlowUtil.getStepId(raw));
        flowParam.setLabelId("");
        flowParam.setLabelName(raw.getType());
        flowParam.setReal_handler(raw.getReal_handler());


        // For these two statuses the detail page opens with action 2 and node judging on; other
        // statuses keep FlowParam's defaults for both.
        if ("commissioned_from_me".equals(raw.getStatus()) || "commissioned_to_me".equals(raw.getStatus())) {
            flowParam.setAction(2);
            flowParam.setNodeJudge(true);
        }
        AppCenterServiceUtil
                .getAppConfigManagerService()
                .navigateDetailPage(flowParam, "");

    }

    @Override
    public void onItemCheck(int position) {
    }

    @Override
    public void onItemOperateClick(Object o, Operate operate) {
        final BaseBean bean = (BaseBean) o;
        final FlowData raw = (FlowData) bean.getRawData();
        final String nodeId = FlowUtil.getNodeId(raw);
        final ArrayList<String> nodeIds = FlowUtil.getAllNodeIds(raw);
        final String stepId = FlowUtil.getStepId(raw);
        final String nodeTitle = FlowUtil.getNodeName(raw);

        // The operation is handed straight to a SearchListRefreshTask built with this activity,
        // unlike the more-operations path, which first shows a popup.
        final FlowOperateHandler operateHandler = new SearchListRefreshTask(
                this, raw.getType(), raw.getWorkflow_id(),
                raw.getInstance_id(), nodeId, nodeIds, stepId, nodeTitle, raw);
        operateHandler.activity = this;
        operateHandler.entId = entId;
        operateHandler.realHandler = raw.getReal_handler();
        operateHandler.appVersion = appInfo == null ? "0" : appInfo.getVersion();
        operateHandler.handleOperate(operate);

    }

    @Override
    public void onItemMoreOperateClick(View view, int position) {
        final BaseBean bean = dataList.get(position);
        final FlowData raw = (FlowData) bean.getRawData();
        final List<Operate> operates = FlowOperateUtil.getAllNewWFOperate(raw);

        // No popup is shown when the item has no operations.
        if (operates.size() == 0) {
            return;
        }

        final String nodeId = FlowUtil.getNodeId(raw);
        final ArrayList<String> nodeIds = FlowUtil.getAllNodeIds(raw);
        final String stepId = FlowUtil.getStepId(raw);
        final String nodeTitle = FlowUtil.getNodeName(raw);

        final FlowOperateHandler operateHandler = new FlowOperateHandler(
                raw.getType(), raw.getWorkflow_id(), raw.getInstance_id(),
                nodeId, nodeIds, stepId, nodeTitle, raw) {
            @Override
            public void finishAndRefresh() {
                if (recyclerView != null) {
                    reloadDelayed();
                }
            }
        };
        operateHandler.activity = this;
        operateHandler.entId = entId;
        operateHandler.realHandler = raw.getReal_handler();
        operateHandler.appVersion = appInfo == null ? "0" : appInfo.getVersion();

        new OperatePopupWindow(this, operates, false, operateHandler).showAt(view);
    }


    @Override
    public void onItemUrge(View item, int position) {
        final FlowData data = (FlowData) dataList.get(position).getRawData();
        // Only urge entries with a non-empty message are shown, and no popup appears when none
        // remain.
        if (CollectionUtil.isEmpty(data.urge)) {
            return;
        }
        final ArrayList<Urge> urges = new ArrayList<>();
        for (Urge u : data.urge) {
            if (!TextUtils.isEmpty(u.msg)) {
                urges.add(u);
            }
        }
        if (urges.size() > 0) {
            new UrgePopupWindow(this, urges)
                    .showAt(item);
        }
    }

    @Override
    public String getEntId() {
        return entId;
    }
}
