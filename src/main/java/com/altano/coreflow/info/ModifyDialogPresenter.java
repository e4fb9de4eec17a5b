/*
 * Records are fetched a page at a time by loadData and appended to dataList, or used to replace it
 * on a pull-down. The adapter and the checked-count report both read that list. pageIndex and
 * total, both updated only on success, decide the next offset and whether load-more stays on. The
 * checked records are also kept in the process-wide InfoDataCache list, so onItemCheck,
 * setBatchMode and a pull-down clear or update it together with the flags on the beans. onCreate
 * must read the arguments before onViewCreated builds the adapter and starts the first refresh,
 * and CardInfoCache must already hold a card config at that point.
 */
package com.altano.coreflow.info;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.base.utils.DensityUtil;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.convert.impl.FieldValueConverter;
import com.altano.coreflow.convert.impl.InfoDataExtractor;
import com.altano.coreflow.customfilter.util.CustomFilterRuleUtil;
import com.altano.coreflow.info.util.CardInfoCache;
import com.altano.coreflow.info.listener.BatchModeListener;
import com.altano.coreflow.info.util.InfoDataCache;
import com.altano.coreflow.inter.operate.impl.InfoOperateHandler;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FlowOperateUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.view.OperatePopupWindow;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.adapter.InfoCategoryListAdapter;
import com.galveza.flowbase.adapter.listener.OnItemListener;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.divider.FlowNoCatagoryDecoration;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.card.CardConfig;
import com.galveza.flowbase.model.card.CardGroupField;
import com.galveza.flowbase.model.filter.FilterRule;
import com.galveza.flowbase.model.list.BaseBean;
import com.galveza.flowbase.model.sort.InfoSort;
import com.galveza.flowbase.util.OperateUtil;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list view of an info app's label (the "list" child of InfoListFragment): the label's records
 * as cards, paged by PAGE_SIZE with pull-to-refresh and load-more, filtered by the filter rules and
 * ordered by the sort it was opened with. A card opens the record's detail; its buttons and "more"
 * menu run the record operations through ModifyOperateListener, which reloads the list when an
 * operation changes or removes a record. In batch mode the cards get check boxes; the checked
 * records are kept in InfoDataCache.infoDataList and every change is reported to the listener.
 */
public class ModifyDialogPresenter extends InfoBaseFragment implements AYSwipeRecyclerView.OnRefreshLoadListener, OnItemListener,
        BatchModeListener {

    /**
     * PAGE_SIZE serves three purposes: it is the per-page count sent to the server, the multiplier
     * for the start offset, and part of the has-more test after each load.
     */
    public static final int PAGE_SIZE = 15;

    public String entId;
    public String appId;
    public String tableId;
    public String labelId;
    public String infoTitle;
    public InfoSort sort;
    public CardGroupField groupField;
    public boolean isBatch;
    public boolean isMutual;
    /**
     * This starts as an empty list so the filter parameters always get a list, even when the
     * arguments carry no rules.
     */
    public List<FilterRule> filterRules = new ArrayList<>();

    public AYSwipeRecyclerView recyclerView;
    public InfoCategoryListAdapter adapter;
    public List<BaseBean> dataList = new ArrayList<>();
    /** The "more" menu of a card while it is open; operations started from it reload the list. */
    public OperatePopupWindow dialog;
    /**
     * pageIndex counts the pages loaded so far, and the next request starts at pageIndex ×
     * PAGE_SIZE.
     */
    public int pageIndex = 0;
    /**
     * total is the server's record count for the label, read from the first element the extractor
     * returns.
     */
    public int total = 0;

    /**
     * The arguments go into a Bundle so they are restored when the fragment is recreated. sort and
     * groupField travel as Serializable and filterRules as Parcelable.
     */
    public static ModifyDialogPresenter newInstance(String entId, String appId, String tableId, String labelId, String infoTitle,
                                                    InfoSort sort, CardGroupField groupField, boolean isBatch, boolean isMutual,
                                                    ArrayList<FilterRule> filterRules) {
        ModifyDialogPresenter fragment = new ModifyDialogPresenter();
        Bundle args = new Bundle();
        args.putString("entId", entId);
        args.putString("appId", appId);
        args.putString("tableId", tableId);
        args.putString("labelId", labelId);
        args.putString("infoTitle", infoTitle);
        args.putSerializable("sort", sort);
        args.putSerializable("groupField", groupField);
        args.putBoolean("isBatch", isBatch);
        args.putBoolean("isMutual", isMutual);
        args.putParcelableArrayList("filterRules", filterRules);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            entId = args.getString("entId");
            appId = args.getString("appId");
            tableId = args.getString("tableId");
            labelId = args.getString("labelId");
            infoTitle = args.getString("infoTitle");
            sort = (InfoSort) args.getSerializable("sort");
            groupField = (CardGroupField) args.getSerializable("groupField");
            isBatch = args.getBoolean("isBatch");
            isMutual = args.getBoolean("isMutual");
            // When the arguments have no rules, the empty default list is kept.
            ArrayList<FilterRule> rules = args.getParcelableArrayList("filterRules");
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
        adapter = new InfoCategoryListAdapter();
        // The card config is read straight from the cache, so it must be set before this view is
        // created.
        CardConfig config = CardInfoCache.getInstance().cardConfig;
        adapter.setCheckModel(isBatch)
                .setShowFieldNumber(config.getShowFieldNumber())
                .setShowMoreButton(config.isShowMore())
                .setOnItemListener(this)
                .setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        recyclerView.setEmptyType(DrawableRes.empty_image, getString(StringRes.search_empty_tip));
        // The cached selection is shared, so it is emptied before the first load to drop records
        // checked on another list.
        InfoDataCache.getInstance().infoDataList.clear();
        refresh();
    }

    /** Reloads the first page; the loaded page replaces the shown records. */
    public void refresh() {
        // The index is reset before loading so the request starts at offset 0, and the successful
        // result then replaces the whole list.
        pageIndex = 0;
        loadData(true);
    }

    public int getDataCount() {
        return dataList.size();
    }

    /** Batch mode needs records to check. */
    @Override
    public boolean canEnterBatchMode() {
        return !dataList.isEmpty();
    }

    /**
     * This uses the same test as canEnterBatchMode: a batch operation needs at least one shown
     * record.
     */
    @Override
    public boolean canBatchOperate() {
        return !dataList.isEmpty();
    }

    /** Shows or hides the check boxes; leaving batch mode unchecks every record. */
    public void setBatchMode(boolean batch) {
        isBatch = batch;
        if (!batch) {
            // The flags on the beans and the cached selection are cleared together so the two
            // agree.
            for (BaseBean bean : dataList) {
                bean.setChecked(false);
            }
            InfoDataCache.getInstance().infoDataList.clear();
        }
        if (adapter != null) {
            adapter.setCheckModel(batch);
            adapter.notifyDataSetChanged();
        }
        // The listener hears about the change even while the adapter is not built yet.
        notifyCheckChange();
    }

    /** Reports the number of checked records and of shown records to the listener. */
    public void notifyCheckChange() {
        if (listener == null) {
            return;
        }
        int checked = 0;
        for (BaseBean bean : dataList) {
            if (bean.isChecked()) {
                checked++;
            }
        }
        // For example, 3 of 15 shown cards checked gives checkChange(3, 15).
        listener.checkChange(checked, dataList.size());
    }

    @Override
    public void loadFirst() {
        refresh();
    }

    /**
     * Unlike loadFirst, loadNext keeps pageIndex, so the request continues from the current
     * offset.
     */
    @Override
    public void loadNext() {
        loadData(false);
    }

    public final void loadData(final boolean pullDown) {
        RequestParams params = new RequestParams();
        params.add("params[paging][perPage]", String.valueOf(PAGE_SIZE));
        // After two successful pages pageIndex is 2, so the next request asks for 15 records
        // starting at 30.
        params.add("params[paging][start]", String.valueOf(pageIndex * PAGE_SIZE));
        params.add("params[tableId]", tableId);
        params.add("params[labelId]", labelId);
        params.add("params[appId]", appId);
        // Ordering is sent only when the sort has a rule; otherwise the server's own order
        // applies.
        if (sort != null && sort.getRule() != null) {
            params.add("params[order][field][table]", sort.getRule().getTable());
            params.add("params[order][field][field]", sort.getRule().getField());
            params.add("params[order][field][title]", sort.getRule().getTitle());
            params.add("params[order][type]", sort.getType());
        }
        if (groupField != null) {
            // The group field goes to the server as one JSON string.
            params.add("params[group]", JSON.toJSONString(groupField));
        }
        params.add("type", "list");
        CustomFilterRuleUtil.addFilterParams(params, filterRules);
        // The application context is resolved now, while the fragment is attached, because the
        // conversion below uses it after the response arrives.
        final Context context = getContext().getApplicationContext();
        String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId
                + "/api2/view/data/information/label/isMobile/android";
        Rx.reqInBack(RxHttpManager.get(url, params))
                .map(json -> {
                    // Every ":null" in the response text becomes an empty string before parsing,
                    // so the converters get "" instead of null values.
                    JSONObject result = FlowRequestApi.resultObject(json.replaceAll(":null", ":\"\""));
                    // The extractor returns [total, records]; the converter then turns the records
                    // into card beans, showing field titles according to the card config.
                    Object[] infoResult = (Object[]) new InfoDataExtractor().convert(
                            new Object[]{result, appId, tableId, CardInfoCache.getInstance().filterSelects});
                    List<BaseBean> beans = (List<BaseBean>) new FieldValueConverter().convert(
                            new Object[]{infoResult[1], appId, tableId, CardInfoCache.getInstance().cardConfig.isShowFieldTitle(), context});
                    return new Object[]{infoResult[0], beans};
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Object[]>() {
                    @Override
                    public void onSuccess(Object[] result) {
                        // The fragment may be detached by the time the response arrives; in that
                        // case nothing is touched.
                        if (!isAdded()) {
                            return;
                        }
                        total = (int) result[0];
                        // pageIndex moves forward only here, so a failed load-more retries the
                        // same offset next time.
                        pageIndex++;
                        // A pull-down replaces the list and drops the cached selection; a
                        // load-more only appends.
                        if (pullDown) {
                            dataList.clear();
                            InfoDataCache.getInstance().infoDataList.clear();
                        }
                        dataList.addAll((List<BaseBean>) result[1]);
                        adapter.updateData(dataList);
                        // Load-more stays on while the requested pages have not reached total. For
                        // example, with total 32, after page 2 the check is 30 < 32, so it stays
                        // on; after page 3 it is 45, so it turns off.
                        recyclerView.onFinishRequest(false, PAGE_SIZE * pageIndex < total);
                        notifyCheckChange();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        if (isAdded()) {
                            // A failure ends the refresh or load-more with the error flag set and
                            // turns load-more off.
                            recyclerView.onFinishRequest(true, false);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        // In batch mode a tap checks or unchecks the card instead of opening the record.
        if (isBatch) {
            onItemCheck(position);
            return;
        }
        InfoData infoData = (InfoData) dataList.get(position).getRawData();
        InfoParam infoParam = new InfoParam(appId);
        infoParam.setEntId(entId);
        infoParam.setInstanceId(infoData.getId());
        // The detail title is built from the record's primary-key field values.
        infoParam.setInfoTitle(FormUtil.getPrimaryKey("information", appId, tableId, infoData.getFieldValueList()));
        infoParam.setAction(2);
        AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, "");
    }

    /** Flips the record's check box; with mutually exclusive selection only one stays checked. */
    @Override
    public void onItemCheck(int position) {
        BaseBean bean = dataList.get(position);
        boolean checked = !bean.isChecked();
        List<InfoData> selected = InfoDataCache.getInstance().infoDataList;
        // With mutually exclusive selection, checking a card first clears every flag and the
        // cached list; unchecking leaves the other cards alone. For example, with A checked,
        // tapping B leaves only B checked.
        if (isMutual && checked) {
            for (BaseBean other : dataList) {
                other.setChecked(false);
            }
            selected.clear();
        }
        bean.setChecked(checked);
        InfoData infoData = (InfoData) bean.getRawData();
        if (checked) {
            selected.add(infoData);
        } else {
            selected.remove(infoData);
        }
        // The whole list is refreshed because exclusive selection may have unchecked other cards.
        adapter.notifyDataSetChanged();
        notifyCheckChange();
    }

    @Override
    public void onItemOperateClick(Object o, Operate operate) {
        // The item passed in is the card's BaseBean, and its raw data is the record the operation
        // acts on.
        InfoData infoData = (InfoData) ((BaseBean) o).getRawData();
        operateHandler(infoData).handleOperate(operate);
    }

    @Override
    public void onItemMoreOperateClick(View v, int position) {
        InfoData infoData = (InfoData) dataList.get(position).getRawData();
        // The menu holds the record's data buttons, plus an associated entry when the record
        // allows linking, adjusted by its follow state. If the list ends up empty, no menu opens.
        List<Operate> operates = FlowOperateUtil.getDataButton(infoData);
        if (infoData.isAccess_linked()) {
            operates.add(new Operate("ASSOCIATED", getString(StringRes.operate_associated)));
        }
        OperateUtil.setFollowOperate(operates, infoData.getIs_watch());
        if (operates.isEmpty()) {
            return;
        }
        // The popup keeps a reference to the handler built for this record, and the open menu is
        // stored in dialog.
        dialog = new OperatePopupWindow(getActivity(), operates, false, operateHandler(infoData));
        dialog.showAt(v);
    }

    @Override
    public void onItemUrge(View view, int position) {
    }

    /**
     * A new handler is built for each operation, holding this fragment through
     * ModifyOperateListener so the list can be reloaded. A missing infoTitle becomes an empty
     * label.
     */
    private InfoOperateHandler operateHandler(InfoData infoData) {
        InfoOperateHandler handler = new ModifyOperateListener(this);
        handler.activity = getActivity();
        handler.entId = entId;
        handler.appId = appId;
        handler.tableId = tableId;
        handler.recordId = infoData.getId();
        handler.label = TextUtils.isEmpty(infoTitle) ? "" : infoTitle;
        handler.node = infoData.getInfoNode();
        return handler;
    }
}
