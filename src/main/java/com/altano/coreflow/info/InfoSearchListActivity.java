/*
 * Shows a paged list of records from one table of an app, filtered by a keyword the user types.
 * The activity needs the entId, appId and tableId extras; without any of them it finishes before
 * any view is wired. A search key press schedules resetAndLoad, which calls loadData from page 0.
 * loadData turns each server page into BaseBean rows and, on the main thread, adds them to
 * dataList, which the adapter shows. Scrolling to the end loads the next page. Item clicks open a
 * detail page, and operation clicks hand the record to an InfoOperateHandler, some of whose
 * results reload the list from page 0.
 */
package com.altano.coreflow.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.DensityUtil;
import com.altano.coreflow.AnimRes;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.convert.impl.FieldValueConverter;
import com.altano.coreflow.convert.impl.InfoDataExtractor;
import com.altano.coreflow.databinding.InfoSearchBinding;
import com.altano.coreflow.info.util.CardInfoCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.operate.impl.InfoOperateHandler;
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
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.flowbase.model.filter.FilterRule;
import com.galveza.flowbase.model.list.BaseBean;
import com.galveza.flowbase.util.OperateUtil;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

public class InfoSearchListActivity extends BaseActivity implements TextView.OnEditorActionListener,
        AYSwipeRecyclerView.OnRefreshLoadListener, EntIdProvider , OnItemListener {

    /**
     * Read from the launch intent and returned by getEntId for EntIdProvider callers.
     */
    public String entId;
    public InfoSearchBinding binding;

    public InfoCategoryListAdapter adapter;

    /**
     * Row count reported by the last successful response. The starting value of 1 is replaced once
     * the first page arrives.
     */
    public int total = 1;
    /**
     * Number of pages loaded so far, which is also the zero-based index of the next page to
     * request. Only onSuccess advances it and only resetAndLoad sets it back to 0.
     */
    public int pageIndex = 0;
    public int pageSize = 15;
    /**
     * Rows from every loaded page in adapter order. The item callbacks index into it by adapter
     * position, so it must match what the adapter was last given.
     */
    public List<BaseBean> dataList = new ArrayList<>();

    public String appId = "";
    public String tableId = "";
    public String infoTitle = "";

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public boolean isHideStatusHeight() {
        return true;
    }

    @Override
    public int activityBgResId() {
        return ColorRes.page_bg;
    }

    @Override
    public int statusBarColor() {
        return ColorRes.page_bg;
    }

    @Override
    public void Back() {
        // Gives the caller RESULT_OK whenever the user backs out.
        setResult(RESULT_OK);
        super.Back();
    }

    @Override
    public void finish() {
        // Closes through finishWithNoAnim, then replaces the transition with no enter animation
        // and AnimRes.exit_anim as the exit.
        finishWithNoAnim();
        overridePendingTransition(0, AnimRes.exit_anim);
    }

    @Override
    public String getEntId() {
        return entId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window features only before content is set, so this must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = InfoSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(), getString(StringRes.search_list_title));
        Intent intent = getIntent();
        appId = intent.getStringExtra("appId");
        tableId = intent.getStringExtra("tableId");
        infoTitle = intent.getStringExtra("infoTitle");
        entId = intent.getStringExtra("entId");

        // When any id is missing, init is skipped, so the adapter and the listeners are never
        // created for the closing screen.
        boolean valid = true;
        if (TextUtils.isEmpty(entId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(tableId)) {
            finish();
            valid = false;
        }
        if (valid) {
            init();
        }
    }

    /**
     * Must run after binding is inflated. It makes this activity the recycler's load listener and
     * the editor's action listener, so loadNext and onEditorAction fire only after this call.
     */
    public final void init() {

        binding.recyclerView.setOnRefreshLoadLister(this);
        FlowNoCatagoryDecoration divider = new FlowNoCatagoryDecoration()
                .setDividerHeight(DensityUtil.dip2px(this, 5f));
        binding.recyclerView.addItemDecoration(divider);

        adapter = new InfoCategoryListAdapter();
        // Relies on CardInfoCache already holding a cardConfig; loadData reads the same cached
        // config when converting rows.
        CardConfig config = CardInfoCache.getInstance().cardConfig;
        adapter.setCheckModel(false).setShowFieldNumber(config.getShowFieldNumber())
                .setShowMoreButton(config.isShowMore())
                .setOnItemListener(this)
                .setHasStableIds(true);
        binding.recyclerView.setAdapter(adapter);
        // The recycler is set to ONLY_END and loadFirst is empty, so a reload from the top happens
        // only through resetAndLoad.
        binding.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
        binding.recyclerView.setEmptyType(DrawableRes.empty_image, getString(StringRes.search_empty_tip));
        binding.searchView.editText.setHint(StringRes.search_hint);
        binding.searchView.editText.setOnEditorActionListener(this);
        // When the search view reports that it is no longer searching, the whole screen closes.
        binding.searchView.setOnStatusChangeListener((isSearching) -> finishIfFalse(isSearching));
    }

    private void finishIfFalse(boolean isSearching) {
        if (!isSearching) {
            finish();
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled. A keyword that is blank after trimming gets a
        // toast and starts no request. Returning false leaves the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(binding.searchView.editText.getText().toString().trim())) {
                showToast(StringRes.search_key_empty_tip);
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                loadDelayed();
            }
        }
        return false;
    }

    @Override
    public void loadFirst() {

    }

    @Override
    public void loadNext() {
        loadData(false);
    }

    public final void loadDelayed() {
        // Runs resetAndLoad 100 ms later on mHandler. Every new search and every reload after an
        // operation therefore restarts at page 0.
        mHandler.postDelayed(() -> resetAndLoad(), 100L);
    }

    /**
     * When pullDown is true, the rows already in dataList are dropped once the response arrives.
     * When it is false, the new rows are appended.
     */
    public final void loadData(final boolean pullDown) {
        // Example: with pageSize 15 and pageIndex 2, the offset is 30, so rows 30 to 44 are
        // requested.
        final int pageOffset = pageSize * pageIndex;
        if (pageIndex == 0) {
            binding.searchView.showSearching();
        }
        // The keyword is read again on every call, so loadNext uses whatever text is currently in
        // the box, even if it was edited since the last search.
        String searchKey = binding.searchView.editText.getText().toString().trim();
        ArrayList<FilterRule> filterRules = new ArrayList<>();
        // One rule that matches the keyword with "like" against the "all" field of this table.
        filterRules.add(new FilterRule(tableId, "all", "", searchKey, "like"));
        io.reactivex.Observable searchObservable = FlowNodeViewUtil.searchDataView(entId,
                "" + pageSize, "" + pageOffset, tableId, appId, filterRules).
                map(new Function() {
                    @Override
                    public Object apply(Object o) {
                        JSONObject resultObj = (JSONObject) o;
                        InfoDataExtractor extractor = new InfoDataExtractor();
                        // The cached filterSelects decide which fields the extractor keeps for
                        // each record.
                        List<CardFieldSelectBean> select = CardInfoCache.getInstance().filterSelects;
                        // 结果为 {总数, 原始数据列表}
                        Object[] infoResult = (Object[]) extractor.convert(
                                new Object[]{resultObj, appId, tableId, select});

                        FieldValueConverter converter = new FieldValueConverter();
                        CardConfig config = CardInfoCache.getInstance().cardConfig;
                        Context context = getBaseContext();
                        // infoResult[1] holds the raw rows. They become BaseBean items here, with
                        // field titles shown or hidden according to the cached config.
                        List<BaseBean> infoList = (List<BaseBean>) converter.convert(
                                new Object[]{infoResult[1], appId, tableId, config.isShowFieldTitle(), context});

                        // onSuccess reads this array as index 0 for the total and index 1 for the
                        // row list.
                        return new Object[]{(int) infoResult[0], infoList};
                    }
                });

        searchObservable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback<Object[]>() {

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                binding.searchView.hideSearching();
                // Failure passes (true, false) to onFinishRequest and leaves pageIndex unchanged,
                // so the next attempt asks for the same offset again.
                binding.recyclerView.onFinishRequest(true, false);
            }

            @Override
            public void onSuccess(Object[] object) {
                // A response that arrives after the activity is gone is dropped before any state
                // changes, including pageIndex.
                if (!ContextUtil.activityAvaliable(InfoSearchListActivity.this)) {
                    return;
                }
                binding.searchView.hideSearching();
                total =  (int)object[0];
                pageIndex++;
                if (pullDown) {
                    dataList.clear();
                }
                dataList.addAll(((List<BaseBean>)(object[1])));
                adapter.updateData(dataList);
                // Decides whether more pages remain. Example: with a total of 40 and pageSize 15,
                // it passes after pages 1 and 2 (15 and 30 are below 40) but not after page 3
                // (45).
                binding.recyclerView.onFinishRequest(false, pageSize * pageIndex < total);
            }
        });
    }

    @Override
    public void onItemUrge(View view, int  position) {

    }

    @Override
    public void onItemClick(int position) {
        BaseBean bean = dataList.get(position);
        InfoData infoData = (InfoData) bean.getRawData();
        // This local infoTitle shadows the field. The detail page gets the record's primary-key
        // value built from its field values, not the title from the intent.
        String infoTitle = FormUtil.getPrimaryKey("information", appId, tableId,
        infoData.getFieldValueList());
        InfoParam infoParam = new InfoParam(this.appId);
        infoParam.setEntId(this.entId);
        //单据id
        infoParam.setInstanceId(infoData.getId());
        infoParam.setInfoTitle(infoTitle);
        // Passes action 2 and an empty string to the app-center navigator to open the record
        // detail.
        infoParam.setAction(2);
        AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, "");
    }

    @Override
    public void onItemCheck(int position) {

    }

    @Override
    public void onItemMoreOperateClick(View v, int position) {
        BaseBean bean = dataList.get(position);
        InfoData infoData = (InfoData) bean.getRawData();
        // The menu is built from the record's data buttons, plus ASSOCIATED when the record allows
        // linking, plus the follow entry chosen from its watch flag. An empty list shows no popup.
        List<Operate> operates = FlowOperateUtil.getDataButton(infoData);
        if (infoData.isAccess_linked()) {
            operates.add(new Operate("ASSOCIATED", getString(StringRes.operate_associated)));
        }
        OperateUtil.setFollowOperate(operates, infoData.getIs_watch());
        if (operates.size() == 0) {
            return;
        }

        InfoOperateHandler operateHandler = new InfoOperateHandler() {
            @Override
            public void onRequestDone(int operate) {
                // Only operation codes 1, 2 and 10 make completion reload the list from page 0.
                // Other codes leave the rows as they are.
                if (operate == 1 || operate == 2 || operate == 10) {
                    if (binding.recyclerView != null) {
                        loadDelayed();
                    }
                }
            }

            @Override
            public void onRemoved() {
                if (binding.recyclerView != null) {
                    loadDelayed();
                }
            }
        };
        operateHandler.activity = this;
        operateHandler.entId = entId;
        operateHandler.appId = appId;
        operateHandler.tableId = tableId;
        operateHandler.recordId = infoData.getId();
        // The label is the activity-level infoTitle from the intent, unlike onItemClick, which
        // builds a per-record title.
        operateHandler.label = infoTitle;
        operateHandler.node = infoData.getInfoNode();
        OperateUtil.setFollowOperate(operates, infoData.getIs_watch());
        OperatePopupWindow opw = new OperatePopupWindow(this, operates, false, operateHandler);
        opw.showAt(v);
    }

    @Override
    public void onItemOperateClick(Object o, Operate operate) {
        // The adapter passes the row bean itself. The operation runs at once through an
        // InfoSearchListListener, with no popup.
        BaseBean bean = (BaseBean) o;
        InfoData infoData = (InfoData) bean.getRawData();
        InfoOperateHandler handler = new InfoSearchListListener(this);
        handler.activity = this;
        handler.entId = entId;
        handler.appId = appId;
        handler.tableId = tableId;
        handler.recordId = infoData.getId();
        handler.label = infoTitle;
        handler.node = infoData.getInfoNode();
        handler.handleOperate(operate);
    }

    private void resetAndLoad() {
        // Zeroing pageIndex first makes loadData request offset 0. Old rows stay on screen until
        // the response replaces them.
        pageIndex = 0;
        loadData(true);
    }
}
