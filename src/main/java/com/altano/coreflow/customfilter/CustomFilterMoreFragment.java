/*
 * Shows the option list for one filter rule, lets the user tick one or several options, and writes
 * the choice back into that rule. readIntent reads the arguments and picks one of three modes:
 * isCaseCade, datasource, or plain local options. initView wires the list and search box, and
 * loadData fetches or builds the options on an IO scheduler and installs them on the main thread.
 * Searching filters locally in plain mode and reloads from the server in the other two modes.
 * selectFinish posts a FilterRuleUpdateEvent and asks a FilterCallback host to hide the fragment.
 */
package com.altano.coreflow.customfilter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.view.SearchSuperView;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.customfilter.adapter.FilterMoreAdapter;
import com.altano.coreflow.customfilter.model.FilterField;
import com.altano.coreflow.customfilter.model.FilterMoreBean;
import com.altano.coreflow.customfilter.model.FilterRuleUpdateEvent;
import com.altano.coreflow.customfilter.util.CustomFilterRuleUtil;
import com.altano.coreflow.info.util.InfoDataCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.filter.FilterCallback;
import com.altano.coreflow.proce.CustomClassOptionsListParser;
import com.altano.coreflow.proce.interfImpl.ResponseConverter;
import com.altano.coreflow.util.FieldOptionUtil;
import com.altano.coreflow.view.ListDividerDecoration;
import com.altano.coreflow.workflow.model.FlowCustomClass.Option;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.filter.FilterRule;
import com.galveza.flowbase.util.SchemaUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Serves as its own click listener, item click listener and list refresh/load listener, so all
 * user actions route back into the methods below.
 */
public class CustomFilterMoreFragment extends BaseFragment2 implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, AYSwipeRecyclerView.OnRefreshLoadListener {

    private String entId;
    private String appId;
    private String tableId;
    private String labelId;
    private String type;
    /**
     * The rule being edited; selectFinish changes this same instance and posts it, so the receiver
     * sees the updated value and symbol.
     */
    private FilterRule filterRule;
    /**
     * Rules already chosen for other fields; only the isCaseCade request reads them, to send those
     * rules as context for the current field.
     */
    private List<FilterRule> selectRule;

    /**
     * Latest search text; both server modes read it as the keyword when they build a request.
     */
    private String searchContent;
    /**
     * Subset of datas shown during a local search. The entries are the same objects held in datas,
     * and while it is non-empty, adapter positions index into it instead of datas.
     */
    private List<FilterMoreBean> searchDatas = new ArrayList<>();

    private TextView titleTv;
    private IconTextView backTv;
    private TextView okTv;
    private AYSwipeRecyclerView contentRv;
    private FilterMoreAdapter adapter;
    private SearchSuperView searchView;

    /**
     * Full option list shown when no search is active; it stays null until the first load
     * succeeds.
     */
    private List<FilterMoreBean> datas;

    private final int PER_PAGE = 50;
    /**
     * Count of next-page loads that succeeded since the last fresh load; a fresh load resets it to
     * 0.
     */
    private int page = 0;

    /**
     * These three flags are set once in readIntent and steer initView, loadData and selectFinish.
     */
    private boolean isMultiple = false;//是否是多选
    private boolean isDatasource = false;//是否是数据源
    private boolean isCaseCade = false; //联动


    /**
     * Runs the same search branching as afterTextChanged, and returns false so the editor's
     * default action handling still runs.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchContent = v.getText().toString();
            if (isCaseCade || isDatasource) {
                loadData(false);
            } else {
                convertSearchData(searchContent);
            }
        }
        return false;
    }

    /**
     * @param fieldOptions 这里是已选择
     */
    private List<FilterMoreBean> convertData(List<Option> datas, List<Option> fieldOptions) {
        List<FilterMoreBean> moreBeans = new ArrayList<>();
        for (Option option : datas) {
            moreBeans.add(new FilterMoreBean(option, fieldOptions.contains(option)));
        }
        return moreBeans;
    }

    /**
     * 转化数据
     */
    private void convertSearchData(String queryText) {
        // An empty query ends a local search: checks are copied back by title and the full list is
        // shown again. This only happens if a search was active.
        if (queryText.isEmpty()) {
            if (searchDatas.size() > 0 && datas != null) {
                for (FilterMoreBean data : datas) {
                    for (FilterMoreBean searchData : searchDatas) {
                        if (data.getOption().title.equals(searchData.getOption().title)) {
                            data.setCheck(searchData.isCheck());
                        }
                    }
                }
                adapter.setNewData(datas);
                searchDatas.clear();
            }
        } else {
            // Matching is a case-sensitive substring test on the title, so "ab" matches "cab" but
            // not "AB".
            searchDatas.clear();
            for (FilterMoreBean data : datas) {
                if (data.getOption().title.contains(queryText)) {
                    searchDatas.add(data);
                }
            }
            // From here the adapter shows searchDatas, which is why onItemClick reads from that
            // list while it is non-empty.
            adapter.setNewData(searchDatas);
        }
    }

    /**
     * Does nothing when the host activity is not a FilterCallback, so the fragment then stays
     * open.
     */
    private void goBack() {
        if (getActivity() instanceof FilterCallback) {
            // 关闭输入法
            closeSoftKeyboard();
            ((FilterCallback) getActivity()).hideMoreFilter();
        }
    }

    /**
     * Relies on readIntent having set filterRule and the mode flags, because the title, swipe mode
     * and ok button all depend on them.
     */
    private void initView() {
        backTv = findViewById(IdRes.backIcon);
        titleTv = findViewById(IdRes.titleText);
        okTv = findViewById(IdRes.okButton);
        contentRv = findViewById(IdRes.contentList);
        searchView = findViewById(IdRes.searchBar);

        backTv.setText(FontIconUtil.getInstance().getIcon("返回"));
        titleTv.setText(filterRule.getTitle());

        backTv.setOnClickListener(this);
        okTv.setOnClickListener(this);

        Context context = contentRv.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentRv.setLayoutManager(linearLayoutManager);

        ListDividerDecoration itemDecoration = new ListDividerDecoration(context, linearLayoutManager.getOrientation(), true);
        itemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.dividerDrawable, null));
        contentRv.addItemDecoration(itemDecoration);
        contentRv.setOnRefreshLoadLister(this);
        // Only datasource mode gets an enabled swipe mode, because it is the one mode whose loads
        // report a real hasNext from a server total.
        if (isDatasource) {
            contentRv.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        } else {
            contentRv.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        }

        // The ok button appears only for multiple choice; a single choice finishes as soon as an
        // item is tapped.
        if (isMultiple) {
            okTv.setVisibility(View.VISIBLE);
        } else {
            okTv.setVisibility(View.GONE);
        }

        searchView.editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.editText.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        // Every text change starts a search, so in the two server modes each keystroke sends a new
        // request.
        searchView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchContent = s.toString();
                if (isCaseCade || isDatasource) {
                    loadData(false);
                } else {
                    convertSearchData(searchContent);
                }
            }
        });
    }

    /**
     * Emits either a four-element array [true, isMore, beans, hasNext] for the server modes or a
     * two-element array [false, beans] for local options; onSuccess decodes it by that first flag.
     * The isCaseCade branch is checked first, so it wins when the datasource flag is also set.
     */
    private void loadData(final boolean isMore) {
        Observable.just(isMore).observeOn(Rx.createIOScheduler()).subscribeOn(Rx.createIOScheduler()).flatMap(new Function<Boolean, ObservableSource<Object[]>>() {
            @Override
            public ObservableSource<Object[]> apply(Boolean aBoolean) {
                Schema schema = filterRule.getSchema();
                if (isCaseCade) {
                    String entId = CustomFilterMoreFragment.this.entId;
                    int page = CustomFilterMoreFragment.this.page;

                    String tableId = filterRule.getTable();
                    String labelId = CustomFilterMoreFragment.this.labelId;
                    String appId = CustomFilterMoreFragment.this.appId;
                    String type = CustomFilterMoreFragment.this.type;
                    String curFieldId = filterRule.getField();
                    String masterTableId = filterRule.getTable();
                    List<FilterRule> selectRules = CustomFilterMoreFragment.this.selectRule;
                    String keyword = searchContent;
                    RequestParams params = new RequestParams();
                    params.add("params[tableId]", tableId);
                    params.add("params[labelId]", labelId);
                    params.add("params[appId]", appId);
                    // The type "information" is sent as "dataflow"; every other type is sent
                    // unchanged.
                    params.add("params[appType]", type.equals("information") ? "dataflow" : type);      //  字段添加使用type
                    params.add("params[curFieldId]", curFieldId);               // 当前字段ID
                    params.add("params[masterTableId]", masterTableId);         // 主表id
                    //构建filter参数
                    // 如果当前字段存在于任意一个规则中,取出type

                    List<FilterRule> rules = new ArrayList<>();

                    String type1 = "";
                    // Keeps the rules for other fields and drops the current field's rule,
                    // remembering its type and preferring schemType when that is non-empty. If
                    // several rules match, the last one wins; if none match, type1 stays "".
                    for (FilterRule rule : selectRules) {
                        if (!curFieldId.equals(rule.getField())) {
                            rules.add(rule);    //剔除该过滤条件
                        } else {
                            type1 = rule.getSchemType().isEmpty() ? rule.getType() : rule.getSchemType();
                        }
                    }


                    // A keyword is sent twice: as a plain parameter and as a like rule on the
                    // current field, using the type found above.
                    if (!TextUtils.isEmpty(keyword)) {
                        params.add("params[keyword]", keyword);

                        FilterRule rule = new FilterRule();
                        rule.setField(curFieldId);
                        rule.setTable(tableId);
                        rule.setSymbol("like");
                        rule.setType(type1);
                        rule.setValue(keyword);

                        rules.add(rule);
                    }
                    //添加rules参数
                    CustomFilterRuleUtil.addFilterParams(params, rules);

                    // ResponseConverter places the option list at objects[0]. The result always
                    // reports hasNext as false, so this mode never pages and isMore is simply
                    // passed through.
                    return Rx.req(RxHttpManager.get(RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId + "/api2/app/searchoptions/label/isMobile/android", params), new ResponseConverter()).map(new Function<Object[], Object[]>() {
                        @Override
                        public Object[] apply(Object[] objects) {
                            List<Option> datas = (List<Option>) objects[0];
                            List<Option> fieldOptions = new ArrayList<>();


                            List<FilterMoreBean> beanList = convertData(datas, fieldOptions);

                            Object[] result = new Object[4];
                            result[0] = true;
                            result[1] = isMore;
                            result[2] = beanList;
                            result[3] = false;
                            return result;
                        }
                    });
                } else if (isDatasource) {
                    String entId = CustomFilterMoreFragment.this.entId;
                    // These locals come from the schema and shadow the fragment's appId, so the
                    // datasource request ignores the appId argument.
                    String entType = schema.getBelongs();
                    String appId = schema.getId();
                    // This local is an item offset, not a page index: a first load sends 0 and a
                    // next load asks for the following page, so page 2 with PER_PAGE 50 sends 100.
                    int page = isMore ? (CustomFilterMoreFragment.this.page + 1) * PER_PAGE : 0;
                    String keyword = searchContent;
                    String rul = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId + "/api2/datacenter/datasource/" + entType + "/" + appId;
                    // Requests PER_PAGE items starting at the offset computed above, filtered by
                    // the keyword.
                    RequestParams params = FlowNodeViewUtil.buildQueryParams(null, null, PER_PAGE, page, keyword, null, null, null);
                    params.add("useAssistSwitch", "0"); //是否启用辅助过滤
                    // CustomClassOptionsListParser yields [total, options], which the next step
                    // reads by position.
                    return Rx.reqInBack(RxHttpManager.post(rul, params)).map(new CustomClassOptionsListParser()).map(new Function<Object[], Object[]>() {
                        @Override
                        public Object[] apply(Object[] objects) {

                            int total = (int) objects[0];
                            List<Option> datas = (List<Option>) objects[1];
                            List<Option> fieldOptions = new ArrayList<>();
                            List<FilterMoreBean> beanList = convertData(datas, fieldOptions);

                            Object[] result = new Object[4];
                            result[0] = true;
                            result[1] = isMore;
                            result[2] = beanList;
                            // hasNext compares total with the end of the requested range. With
                            // total 120 and offset 50, 120 > 100 gives true; with offset 100,
                            // 120 > 150 gives false.
                            result[3] = total > page + PER_PAGE;
                            return result;
                        }
                    });
                } else {
                    List<Option> datas;
                    // Schemas with schemType "system" take their options from the system option
                    // source, and all others from the regular one.
                    if ("system".equals(filterRule.getSchemType())) {
                        datas = new ArrayList<>(FieldOptionUtil.getRadioMultiSystemOptions(schema));
                    } else {
                        datas = new ArrayList<>(FieldOptionUtil.getRadioMultiOptions(schema));
                    }
                    List<Option> fieldOptions;
                    // Only this local mode keeps a prior selection, by matching the rule's stored
                    // value against the built options.
                    if (isMultiple) {
                        fieldOptions = FieldOptionUtil.getSelectMultipleOption(filterRule.getValue(), datas);
                    } else {
                        fieldOptions = FieldOptionUtil.getSelectRadioOption(filterRule.getValue(), datas);
                    }
                    List<FilterMoreBean> values = convertData(datas, fieldOptions);

                    Object[] result = new Object[2];
                    result[0] = false;
                    result[1] = values;
                    // Local options need no network call, yet they still pass through the same
                    // chain so onSuccess runs on the main thread.
                    return Observable.just(result);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback<Object[]>() {
            @Override
            public void onSuccess(Object[] o) {
                boolean isCaseMode = (boolean) o[0];
                if (isCaseMode) {
                    boolean isMore = (boolean) o[1];
                    List<FilterMoreBean> list = (List<FilterMoreBean>) o[2];
                    boolean hasNext = (boolean) o[3];
                    // A next page is appended and only the new range is announced; for example, 50
                    // existing items plus 30 new ones give an insert at 50 with a count of 30.
                    // page grows only on success, so a failed next load retries the same offset.
                    if (isMore) {
                        page++;
                        int pre = datas.size();
                        datas.addAll(list);
                        adapter.notifyItemRangeInserted(pre, list.size());
                    } else {
                        // A fresh load replaces datas and builds a new adapter rather than
                        // updating the old one.
                        page = 0;
                        datas = list;
                        adapter = new FilterMoreAdapter(getContext(), datas);
                        adapter.setOnItemClickListener(CustomFilterMoreFragment.this);
                        contentRv.setAdapter(adapter);
                    }
                    contentRv.setEndText(getString(ResourceIdTableA.listEndText));
                    contentRv.onFinishRequest(false, hasNext);
                } else {
                    // The local branch never calls onFinishRequest, since the swipe list is
                    // disabled in that mode.
                    datas = (List<FilterMoreBean>) o[1];
                    adapter = new FilterMoreAdapter(getContext(), datas);
                    adapter.setOnItemClickListener(CustomFilterMoreFragment.this);
                    contentRv.setAdapter(adapter);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // Reports the request as failed with no next page, so the list stops its
                // refresh/load indicator.
                contentRv.onFinishRequest(true, false);
            }
        });
    }

    /**
     * Returns false when appId, type or tableId is empty or filterRule is missing, and
     * onViewCreated then skips both view setup and loading. getArguments is assumed to be
     * non-null.
     */
    private boolean readIntent() {
        Bundle arguments = getArguments();

        entId = arguments.getString("entId");
        type = arguments.getString("type");
        appId = arguments.getString("appId");
        tableId = arguments.getString("tableId");
        filterRule = arguments.getParcelable("filterRule");
        labelId = arguments.getString("labelId");
        selectRule = arguments.getParcelableArrayList("selectRule");


        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(type)
                || TextUtils.isEmpty(tableId)
                || null == filterRule) {
            return false;
        }

        Schema schema = filterRule.getSchema();
        // The datasource check comes first, so a datasource schema takes its multiple flag from
        // the datasource helper and never from the "multiple" type test.
        if (SchemaUtil.isDatasource(schema)) {
            isDatasource = true;
            isMultiple = SchemaUtil.isDatasourceMultiple(schema);
        } else if ("multiple".equals(schema.getType())) {
            isMultiple = true;
        }

        //联动判断
        for (FilterField fieldList : InfoDataCache.getInstance().fieldList) {//是否是联动的父级筛选
            if (fieldList.getId().equals(filterRule.getField())) {
                isCaseCade = true;
            }
        }

        return true;
    }

    /**
     * Reads checks from datas rather than searchDatas; because both lists hold the same objects,
     * choices made during a search are included.
     */
    private void selectFinish() {
        List<Option> selectOption = new ArrayList<>();
        for (FilterMoreBean data : datas) {
            if (data.isCheck()) {
                selectOption.add(data.getOption());
            }
        }
        if (isMultiple) {
            List<String> texts = new ArrayList<>();
            for (Option option : selectOption) {
                texts.add(option.title);
            }
            // Multiple choice stores a JSON array of titles, such as ["A","B"], with symbol
            // "like"; with nothing ticked the value becomes "[]" and the symbol is still "like".
            filterRule.setValue(JSON.toJSONString(texts));
            filterRule.setSymbol("like");
        } else {
            // With a single choice and nothing selected, both value and symbol are cleared.
            if (selectOption.isEmpty()) {
                filterRule.setValue("");
                filterRule.setSymbol("");
            } else {
                // System schemas store the option value and all others store the title; datasource
                // rules use "like" and the rest use "equal".
                if ("system".equals(filterRule.getSchemType())) {
                    filterRule.setValue(selectOption.get(0).value);
                } else {
                    filterRule.setValue(selectOption.get(0).title);
                }
                if (isDatasource) {
                    filterRule.setSymbol("like");
                } else {
                    filterRule.setSymbol("equal");
                }
            }
        }

        // 关闭输入法
        closeSoftKeyboard();

        // Posts the event before hiding the fragment, so subscribers receive the updated rule even
        // if the host is not a FilterCallback.
        org.greenrobot.eventbus.EventBus.getDefault().post(new FilterRuleUpdateEvent(filterRule));
        goBack();
    }

    @Override
    public void loadFirst() {
        loadData(false);
    }

    @Override
    public void loadNext() {
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.okButton) {//点击完成
            selectFinish();
        } else if (viewId == IdRes.backIcon) {//点击返回
            goBack();
        }
    }

    /**
     * Picks the list the adapter currently shows, so a non-empty searchDatas means a search is
     * active.
     */
    @Override
    public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        FilterMoreBean data;
        if (searchDatas.size() == 0) {
            data = datas.get(position);
        } else {
            data = searchDatas.get(position);
        }
        // Multiple choice only toggles the item; the result is committed later by the ok button.
        if (isMultiple) {
            data.setCheck(!data.isCheck());
            adapter.notifyItemChanged(position);
        } else {
            // For a single choice, any earlier check in datas is cleared, the tapped item is
            // checked and the choice is committed at once.
            if (!data.isCheck()) {//单选
                int checkPosition = -1;
                //取消上次选择
                for (int i = 0, n = datas.size(); i < n; i++) {
                    FilterMoreBean entry = datas.get(i);
                    if (entry.isCheck()) {
                        checkPosition = i;
                        break;
                    }
                }
                if (checkPosition != -1) {
                    datas.get(checkPosition).setCheck(false);
                    adapter.notifyItemChanged(checkPosition);
                }
                data.setCheck(true);
                adapter.notifyItemChanged(position);
                selectFinish();
            } else {
                // Tapping the already-checked item in single mode unchecks it without committing
                // anything.
                data.setCheck(false);
                adapter.notifyItemChanged(position);
            }
        }
    }


    /**
     * The layout is set after super, and the root gets top padding equal to the status bar height
     * so its content sits below the bar.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(LayoutRes.fragmentMoreFilter);
        findViewById(IdRes.rootLayout).setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0);

        // Views and the first load happen only when the arguments pass readIntent's checks.
        if (readIntent()) {
            initView();
            loadFirst();
        }
    }
}
