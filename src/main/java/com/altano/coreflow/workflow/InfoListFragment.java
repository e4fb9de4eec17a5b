/*
 * Arguments travel in the fragment's Bundle from newInstance and are read back in onCreate.
 * onViewCreated builds the list in code, clears the shared checked-instance cache and loads the
 * first page. pageIndex counts the successfully loaded pages and total holds the server's item
 * count. Together they give the request offset and decide whether load-more stays enabled. Each
 * load sends the paging, label, sort, group, params and filter parameters. The mapped page is
 * converted into card beans, then either replaces or extends dataList. A fresh operation handler
 * is built for every card action.
 */
package com.altano.coreflow.workflow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.DensityUtil;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.convert.impl.FlowCategoryConverter;
import com.altano.coreflow.customfilter.util.CustomFilterRuleUtil;
import com.altano.coreflow.info.InfoBaseFragment;
import com.altano.coreflow.info.listener.BatchModeListener;
import com.altano.coreflow.info.model.InfoAppInstructionBean;
import com.altano.coreflow.info.model.InfoLabel;
import com.altano.coreflow.info.util.CardInfoCache;
import com.altano.coreflow.info.util.InfoDataCache;
import com.altano.coreflow.inter.operate.impl.FlowOperateHandler;
import com.altano.coreflow.proce.interfImpl.FlowCalendarMapper;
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
import com.galveza.flowbase.model.card.CardGroupField;
import com.galveza.flowbase.model.filter.FilterRule;
import com.galveza.flowbase.model.list.BaseBean;
import com.galveza.flowbase.model.sort.InfoSort;
import com.galveza.flowbase.util.FlowUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list view of a workflow app's label (the "list" child of FlowListFragment): the label's flow
 * instances as cards, paged by PAGE_SIZE with pull-to-refresh and load-more, filtered by the filter
 * rules and ordered by the sort it was opened with. A card opens the instance's detail; its buttons
 * and "more" menu run the flow operations through ReloadListOperate, which reloads the list after an
 * operation. In batch mode the cards get check boxes; the checked instances are kept in
 * InfoDataCache.flowDataList and every change is reported to the listener.
 */
public class InfoListFragment extends InfoBaseFragment implements AYSwipeRecyclerView.OnRefreshLoadListener, OnItemListener,
        BatchModeListener {

    /**
     * PAGE_SIZE is used three times: as perPage, as the multiplier for the request offset, and in
     * the has-more test.
     */
    public static final int PAGE_SIZE = 15;

    public String entId;
    public String workflowId;
    public InfoLabel label;
    public InfoSort sort;
    public CardGroupField groupField;
    public boolean isBatch;
    /**
     * When true, checking one instance unchecks all the others.
     */
    public boolean isMutual;
    public List<FilterRule> filterRules = new ArrayList<>();
    public InfoAppInstructionBean appInstruction;
    /** Extra query parameters handed over by a jump into the app (JSON object), may be empty. */
    public String params;

    public AYSwipeRecyclerView recyclerView;
    public FlowCategoryListAdapter listAdapter;
    /**
     * These are the shown beans. After each load the adapter is given this list through
     * updateData, and the batch counts are taken from it.
     */
    public List<BaseBean> dataList = new ArrayList<>();
    /**
     * This counts the pages loaded so far. refresh resets it to 0, and it grows only on a
     * successful response.
     */
    public int pageIndex = 0;
    /**
     * This is the server's total item count, taken from the first element of the mapped page.
     */
    public int total = 0;

    public static InfoListFragment newInstance(String entId, String workflowId, InfoLabel label, InfoSort sort,
                                               CardGroupField groupField, boolean isBatch, boolean isMutual,
                                               ArrayList<FilterRule> filterRules, InfoAppInstructionBean appInstruction,
                                               String params) {
        InfoListFragment fragment = new InfoListFragment();
        // Values go into the arguments Bundle, and onCreate reads them back with the same keys.
        Bundle args = new Bundle();
        args.putString("entId", entId);
        args.putString("workflowId", workflowId);
        args.putParcelable("label", label);
        args.putSerializable("sort", sort);
        args.putSerializable("groupField", groupField);
        args.putBoolean("isBatch", isBatch);
        args.putBoolean("isMutual", isMutual);
        args.putParcelableArrayList("filterRules", filterRules);
        args.putParcelable("appInstruction", appInstruction);
        args.putString("params", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            entId = args.getString("entId");
            workflowId = args.getString("workflowId");
            label = args.getParcelable("label");
            // sort and groupField travel as Serializable and the rest as Parcelable or primitives,
            // matching how newInstance stored them.
            sort = (InfoSort) args.getSerializable("sort");
            groupField = (CardGroupField) args.getSerializable("groupField");
            isBatch = args.getBoolean("isBatch");
            isMutual = args.getBoolean("isMutual");
            appInstruction = args.getParcelable("appInstruction");
            params = args.getString("params");
            ArrayList<FilterRule> rules = args.getParcelableArrayList("filterRules");
            // Without a stored rule list, the empty default list is kept.
            if (rules != null) {
                filterRules = rules;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = new AYSwipeRecyclerView(getContext());
        setContentView(recyclerView);
        recyclerView.setOnRefreshLoadLister(this);
        recyclerView.addItemDecoration(new FlowNoCatagoryDecoration().setDividerHeight(DensityUtil.dip2px(getContext(), 5f)));
        listAdapter = new FlowCategoryListAdapter();
        // CardInfoCache's cardConfig is expected to be set before the view is created, since it is
        // read without a null check.
        CardConfig config = CardInfoCache.getInstance().cardConfig;
        listAdapter.setCheckModel(isBatch)
                .setShowFieldNumber(config.getShowFieldNumber())
                .setShowMoreButton(config.isShowMore())
                .setOnItemListener(this)
                .setHasStableIds(true);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        recyclerView.setEmptyType(DrawableRes.emptyIcon, getString(StringRes.noData));
        // Checked instances from an earlier list are cleared before the first load.
        InfoDataCache.getInstance().flowDataList.clear();
        refresh();
    }

    /** Reloads the first page; the loaded page replaces the shown instances. */
    public void refresh() {
        pageIndex = 0;
        loadData(true);
    }

    public int getDataCount() {
        return dataList.size();
    }

    @Override
    public boolean canEnterBatchMode() {
        // Entering batch mode and operating on a batch both need at least one loaded instance.
        return !dataList.isEmpty();
    }

    @Override
    public boolean canBatchOperate() {
        return !dataList.isEmpty();
    }

    /** Shows or hides the check boxes; leaving batch mode unchecks every instance. */
    public void setBatchMode(boolean batch) {
        isBatch = batch;
        if (!batch) {
            for (BaseBean bean : dataList) {
                bean.setChecked(false);
            }
            InfoDataCache.getInstance().flowDataList.clear();
        }
        if (listAdapter != null) {
            listAdapter.setCheckModel(batch);
            listAdapter.notifyDataSetChanged();
        }
        notifyCheckChange();
    }

    /** Reports the number of checked instances and of shown instances to the listener. */
    public void notifyCheckChange() {
        // Without a listener, the count is skipped.
        if (listener == null) {
            return;
        }
        int checked = 0;
        for (BaseBean bean : dataList) {
            if (bean.isChecked()) {
                checked++;
            }
        }
        listener.checkChange(checked, dataList.size());
    }

    @Override
    public void loadFirst() {
        refresh();
    }

    @Override
    public void loadNext() {
        loadData(false);
    }

    public final void loadData(final boolean pullDown) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("perPage", String.valueOf(PAGE_SIZE));
        // startPage is the item offset, not the page number.
        requestParams.add("startPage", String.valueOf(pageIndex * PAGE_SIZE));
        requestParams.add("labelId", label == null ? "" : label.id);
        // The order is sent only when a sort rule exists. Table "workflow" with field "title"
        // sends "title", while table "t9" with field "f1" sends "t9_f1".
        if (sort != null && sort.getRule() != null) {
            // The workflow table's own fields are sent bare, other tables' as "table_field".
            if ("workflow".equals(sort.getRule().getTable())) {
                requestParams.add("order[field]", sort.getRule().getField());
            } else {
                requestParams.add("order[field]", sort.getRule().getTable() + "_" + sort.getRule().getField());
            }
            requestParams.add("order[type]", sort.getType());
        }
        if (groupField != null) {
            // The group field is sent as its JSON form.
            requestParams.add("group", JSON.toJSONString(groupField));
        }
        if (!TextUtils.isEmpty(params)) {
            requestParams.add("params", params);
        }
        requestParams.add("type", "list");
        CustomFilterRuleUtil.addFilterParams(requestParams, filterRules);
        // The application context is taken before the request, so getContext() must be non-null
        // when loadData is called.
        final Context context = getContext().getApplicationContext();
        String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId + "/api2/view/data/workflow";
        // FlowCalendarMapper's output is handled as a pair of total and raw page data. Only the
        // raw data is converted into beans, using the card config's show-field-title flag.
        Rx.reqInBack(RxHttpManager.get(url, requestParams))
                .map(new FlowCalendarMapper())
                .map(page -> {
                    Object[] result = (Object[]) page;
                    List<BaseBean> beans = (List<BaseBean>) new FlowCategoryConverter().convert(
                            new Object[]{result[1], CardInfoCache.getInstance().cardConfig.isShowFieldTitle(), context});
                    return new Object[]{result[0], beans};
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Object[]>() {
                    @Override
                    public void onSuccess(Object[] result) {
                        // A response that arrives after the fragment is detached is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        total = (int) result[0];
                        // pageIndex grows before the has-more test. With total 40, 2 pages give 30
                        // < 40, so load-more stays enabled, and 3 pages give 45, so it stops.
                        pageIndex++;
                        // A pull-down load replaces the shown list and also clears the checked
                        // instances.
                        if (pullDown) {
                            dataList.clear();
                            InfoDataCache.getInstance().flowDataList.clear();
                        }
                        dataList.addAll((List<BaseBean>) result[1]);
                        listAdapter.updateData(dataList);
                        recyclerView.onFinishRequest(false, PAGE_SIZE * pageIndex < total);
                        notifyCheckChange();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // On failure pageIndex is unchanged, so the next load asks for the same
                        // page again.
                        super.onFail(e);
                        if (isAdded()) {
                            recyclerView.onFinishRequest(true, false);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        // In batch mode a tap toggles the check box instead of opening the detail.
        if (isBatch) {
            onItemCheck(position);
            return;
        }
        BaseBean bean = dataList.get(position);
        // Only type-1 items carry a flow instance.
        if (bean.getItemType() != 1) {
            return;
        }
        FlowData raw = (FlowData) bean.getRawData();
        FlowParam flowParam = new FlowParam(raw.getWorkflow_id());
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
        flowParam.setLabelId(label == null ? "" : label.id);
        // Without a label, the instance's type is used as the label name.
        flowParam.setLabelName(label == null ? raw.getType() : label.name);
        flowParam.setReal_handler(raw.getReal_handler());
        // Commissioned instances open with action 2 and node judging turned on.
        if ("commissioned_from_me".equals(raw.getStatus()) || "commissioned_to_me".equals(raw.getStatus())) {
            flowParam.setAction(2);
            flowParam.setNodeJudge(true);
        }
        AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, "");
    }

    /** Flips the instance's check box; with mutually exclusive selection only one stays checked. */
    @Override
    public void onItemCheck(int position) {
        BaseBean bean = dataList.get(position);
        if (bean.getItemType() != 1) {
            return;
        }
        boolean checked = !bean.isChecked();
        InfoDataCache cache = InfoDataCache.getInstance();
        // Under mutual selection, checking an instance first unchecks every instance and empties
        // the cache, so at most one stays checked. Unchecking is not affected.
        if (isMutual && checked) {
            for (BaseBean other : dataList) {
                other.setChecked(false);
            }
            cache.flowDataList.clear();
        }
        bean.setChecked(checked);
        FlowData flowData = (FlowData) bean.getRawData();
        if (checked) {
            // The shared cache follows each check change, which keeps flowDataList in step with
            // the checked beans.
            cache.addFlowData(flowData);
        } else {
            cache.removeFlowData(flowData);
        }
        listAdapter.notifyDataSetChanged();
        notifyCheckChange();
    }

    @Override
    public void onItemOperateClick(Object o, Operate operate) {
        // The adapter passes the card's BaseBean, and its raw FlowData selects the instance to
        // operate on.
        FlowData raw = (FlowData) ((BaseBean) o).getRawData();
        operateHandler(raw).handleOperate(operate);
    }

    @Override
    public void onItemMoreOperateClick(View v, int position) {
        FlowData raw = (FlowData) dataList.get(position).getRawData();
        // When the instance has no operations, no menu opens.
        List<Operate> operates = FlowOperateUtil.getAllNewWFOperate(raw);
        if (operates.isEmpty()) {
            return;
        }
        new OperatePopupWindow(getActivity(), operates, false, operateHandler(raw)).showAt(v);
    }

    /** Shows the urge messages of the instance; urges without a message are left out. */
    @Override
    public void onItemUrge(View view, int position) {
        FlowData data = (FlowData) dataList.get(position).getRawData();
        if (CollectionUtil.isEmpty(data.urge)) {
            return;
        }
        ArrayList<Urge> urges = new ArrayList<>();
        for (Urge u : data.urge) {
            if (!TextUtils.isEmpty(u.msg)) {
                urges.add(u);
            }
        }
        if (!urges.isEmpty()) {
            new UrgePopupWindow(getActivity(), urges).showAt(view);
        }
    }

    private FlowOperateHandler operateHandler(FlowData raw) {
        // A new handler is built for each action from the instance's ids and node data, with a
        // ListOwner over the recycler view so that the list can be reloaded afterwards.
        FlowOperateHandler handler = new ReloadListOperate(new ListOwner(recyclerView), raw.getType(), raw.getWorkflow_id(),
                raw.getInstance_id(), FlowUtil.getNodeId(raw), FlowUtil.getAllNodeIds(raw), FlowUtil.getStepId(raw),
                FlowUtil.getNodeName(raw), raw);
        // The flow operations run on the host screen's progress dialog and toasts.
        handler.activity = getActivity();
        // The handler also gets the space id and the instance's real handler.
        handler.entId = entId;
        handler.realHandler = raw.getReal_handler();
        return handler;
    }
}
