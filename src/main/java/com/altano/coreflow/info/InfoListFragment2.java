/*
 * Calendar list screen that shows either information records or workflow items for one app label,
 * with the mode picked by the appType argument. newInstance stores the ids as arguments, and
 * onCreate reads them back. onViewCreated builds the list and calendar, picks today, and posts
 * loadAppInfo to run 200 ms later. Turning a calendar page calls loadData, which fetches that
 * month's per-day counts. loadPage fetches 15 rows at a time for the selected day and tracks the
 * page per day in pageIndexMap. Responses go to callback objects that receive this fragment, while
 * infoStack or flowStack hold the rows behind the adapter and item clicks.
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.customfilter.util.CustomFilterRuleUtil;
import com.altano.coreflow.databinding.InfoListBinding;
import com.altano.coreflow.info.adapter.DateStatusAdapter;
import com.altano.coreflow.info.util.InfoDataCache;
import com.altano.coreflow.info.view.CustomDayView;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.AppInfoMapper;
import com.altano.coreflow.proce.interfImpl.FlowCalendarMapper;
import com.altano.coreflow.proce.interfImpl.InfoCalendarMapper;
import com.altano.coreflow.proce.interfImpl.MapResultMapper;
import com.altano.coreflow.proce.interfImpl.NullSafeMapResultMapper;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.adapter.CalendarCardAdapter;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.sort.InfoSort;
import com.galveza.flowbase.util.FlowUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.fontlib.FontIconUtil;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;
import com.seapeak.recyclebundle.HeaderAndFooterRecyclerViewAdapter;
import com.seapeak.recyclebundle.LoadingFooter;
import com.seapeak.recyclebundle.RecyclerViewStateUtils;
import com.seapeak.recyclebundle.RecyclerViewUtils;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class InfoListFragment2 extends InfoBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public InfoListBinding binding;
    /**
     * Calendar pages taken from calendarAdapter, refreshed on every page selection and indexed by
     * pager position modulo their count.
     */
    public ArrayList<Calendar> pagers = new ArrayList<>();
    /**
     * Footer texts read from resources in onViewCreated and passed on every footer state change.
     */
    public String loadingText;
    public String endText;
    public String errorText;
    public String emptyText;
    public View headerView;
    public DividerItemDecoration divider;
    public BaseRecyclerAdapter adapter;
    public CalendarViewAdapter calendarAdapter;
    /**
     * Day the list shows: its toString() keys pageIndexMap and is sent as the calendar date, and
     * its month filters the mark data. It is set in onViewCreated, resetToToday and
     * onPageSelected.
     */
    public CalendarDate selectedDate;
    public OnSelectDateListener dateListener;
    /**
     * Lets onViewCreated reset the calendar to today only the first time a view is created for
     * this instance.
     */
    public boolean loaded = false;

    /**
     * Row total compared with the held row count to decide whether reaching the bottom loads
     * another page; while it stays 0, no further page is requested.
     */
    public int totalCount = 0;

    /**
     * Page index per day, keyed by selectedDate.toString(); a refresh puts the day back to 0.
     */
    public Map<String, Integer> pageIndexMap = new HashMap<>();

    /**
     * Request ids start empty, but onCreate replaces them with whatever the arguments hold, which
     * is null for a missing key.
     */
    public String entId = "";
    public String appId = "";
    public String labelId = "";
    public String appType = "";
    public String tableId = "";

    /**
     * True from loadPage until something clears it through setLoading; the scroll listener
     * requests no next page while it is set.
     */
    public boolean loading = false;

    /**
     * Main-thread handler for the delayed loadAppInfo; onDestroyView removes the pending runnable
     * so it cannot run after binding is cleared.
     */
    private final Handler loadHandler = new Handler(Looper.getMainLooper());
    private final Runnable loadRunnable = this::loadAppInfo;

    /**
     * Rows for information mode; DateStatusAdapter and onItemClick read them by position.
     */
    public java.util.Stack<InfoData> infoStack = new Stack<>();
    /**
     * Rows for workflow mode; CalendarCardAdapter and onItemClick read them by position.
     */
    public java.util.Stack<FlowData> flowStack = new Stack<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present only when the fragment was built through newInstance or given a
        // Bundle some other way.
        Bundle args = getArguments();
        if (args != null) {
            entId = args.getString("entId");
            appId = args.getString("appId");
            labelId = args.getString("labelId");
            appType = args.getString("appType");
            tableId = args.getString("tableId");
        }
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Today re-selects the current date and reloads page 0 for it, because resetToToday loads
        // nothing on its own.
        if (id == IdRes.calendar_today) {
            //返回今日
            resetToToday();
            loadPage(true);

        } else if (id == IdRes.calendar_prev_month) {
            //切换到上个月
            binding.monthPager.setCurrentItem(binding.monthPager.getCurrentPosition() - 1);

        } else if (id == IdRes.calendar_next_month) {
            //切换到下个月
            binding.monthPager.setCurrentItem(binding.monthPager.getCurrentPosition() + 1);

        } else if (id == IdRes.calendar_toggle) {
            // In week view the list scrolls down by the full pager height and the calendar expands
            // to month view. In month view it scrolls by one cell height and collapses to the week
            // at the pager's current row.
            if (calendarAdapter.getCalendarType() == CalendarAttr.CalendarType.WEEK) {
                Utils.scrollTo(binding.coordinatorLayout, binding.recyclerView, binding.monthPager.getViewHeight(), 200);
                calendarAdapter.switchToMonth();
            } else {
                Utils.scrollTo(binding.coordinatorLayout, binding.recyclerView, binding.monthPager.getCellHeight(), 200);
                calendarAdapter.switchToWeek(binding.monthPager.getRowIndex());
            }
        }


    }

    /**
     * Position indexes the stack of the current mode directly, so it must match the adapter's own
     * row order.
     */
    private void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {
        if ("information".equals(appType)) {
            InfoData info = infoStack.get(position);
            navigateInfoDetail(info);
        } else {
            FlowData flow = flowStack.get(position);
            navigateFlowDetail(flow);
        }

    }

    /**
     * Requests the per-day counts for the month of selectedDate, sent as its firstDayToString(),
     * with paging fixed at 15 from 0. The information branch uses params[...] keys, and the
     * workflow branch uses flat keys. The response is handed to a callback created with this
     * fragment.
     */
    public static void loadData(InfoListFragment2 fragment) {
        if ("information".equals(fragment.appType)) {
            InfoSort sort = InfoDataCache.getInstance().sortInfo;
            String calendarMonth = fragment.selectedDate.firstDayToString();
            HashMap<String, String> map = new HashMap<>();
            map.put("params[paging][perPage]", "15");
            map.put("params[paging][start]", "0");
            map.put("params[tableId]", fragment.tableId);
            map.put("params[labelId]", fragment.labelId);
            map.put("params[appId]", fragment.appId);
            // Order keys are added only when InfoDataCache holds a sort.
            if (sort != null) {
                map.put("params[order][field][table]", sort.getRule().getTable());
                map.put("params[order][field][field]", sort.getRule().getField());
                map.put("params[order][field][title]", sort.getRule().getTitle());
                map.put("params[order][type]", sort.getType());
            }
            map.put("params[calendarMonth]", calendarMonth);
            Rx.req(
                            RetrofitManager.create(AppConfigApi.class).getCalendarCount(
                                    fragment.entId,
                                    map),
                            new MapResultMapper())
                    .subscribe(new InfoDetailMapCallback(fragment));
        } else {
            InfoSort sort = InfoDataCache.getInstance().sortInfo;
            String calendarMonth = fragment.selectedDate.firstDayToString();
            HashMap map = new HashMap();
            map.put("perPage", String.valueOf(15));
            map.put("startPage", String.valueOf(0));
            map.put("labelId", fragment.labelId);
            if (sort != null) {
                // A rule on the workflow table sends its field name as is; any other table is
                // joined as table_field, e.g. table form and field amount give form_amount.
                if ("workflow".equals(sort.getRule().getTable())) {
                    map.put("order[field]", sort.getRule().getField());
                } else {
                    map.put("order[field]", sort.getRule().getTable() + "_" + sort.getRule().getField());
                }
                map.put("order[type]", sort.getType());
            }
            map.put("calendarMonth", calendarMonth);
            Rx.req(
                            RetrofitManager
                                    .create(WorkflowApi.class)
                                    .getCalendarCountWorkflow(fragment.entId, map),
                            new NullSafeMapResultMapper())
                    .subscribe(new SlaveMapCallback(fragment));
        }
    }

    /**
     * Marks each day of the selected month whose count is above zero. Every key is first passed
     * through Utils.formatDate, and the text between its first and last dash is then compared with
     * the selected month.
     */
    public static void applyMarkData(InfoListFragment2 fragment, Map<String, Integer> map) {
        HashMap<String, String> markMap = new HashMap<>();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            String key = Utils.formatDate(entry.getKey());
            // The comparison is textual, against the String form of getMonth(). At the first key
            // that does not match, the whole update stops, so no marks are set for that response.
            if (!key.substring(key.indexOf("-") + 1, key.lastIndexOf("-")).equals(fragment.selectedDate.getMonth() + "")) {
                return;
            }
            // Days with a zero or negative count are left unmarked; each marked day gets the value
            // "0".
            if (entry.getValue() > 0) {
                markMap.put(key, "0");
            }
        }
        // Replaces the adapter's marks and redraws the month of selectedDate.
        fragment.calendarAdapter.setMarkData(markMap);
        fragment.calendarAdapter.notifyMonthDataChanged(fragment.selectedDate);
    }

    /**
     * Each switch between week and month view scrolls the list back to its first row.
     */
    private void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
        binding.recyclerView.scrollToPosition(0);
    }

    /**
     * Static setter for the loading flag that returns the value it stored.
     */
    public static boolean setLoading(InfoListFragment2 fragment, boolean loading) {
        fragment.loading = loading;
        return loading;
    }

    /**
     * Reloads page 0 of the selected day after an information detail page returns RESULT_OK; a
     * null result or any other code changes nothing.
     */
    private void onDetailResultReload(RxResultInfo rxResultInfo) {
        if (rxResultInfo != null && rxResultInfo.getResultCode() == Activity.RESULT_OK) {
            loadPage(true);
        }
    }

    /**
     * The same reload rule applies when returning from a workflow detail page.
     */
    private void onDetailResult(RxResultInfo rxResultInfo) {
        if (rxResultInfo != null && rxResultInfo.getResultCode() == Activity.RESULT_OK) {
            loadPage(true);
        }
    }

    /**
     * Called by the month pager's behavior listener, so pull-to-refresh is enabled only while the
     * pager reports it may be.
     */
    private void setRefreshEnabled(boolean enabled) {

        binding.swipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * 加载分页数据
     */
    public final void loadPage(boolean isRefresh) {
        // The flag is set before the request, so a scroll to the bottom cannot start a second load
        // while this one is pending.
        loading = true;
        binding.swipeRefreshLayout.setRefreshing(true);

        if (!pageIndexMap.containsKey(selectedDate.toString())) {
            isRefresh = true;
        }
        // A refresh restarts the day at page 0 even if later pages were loaded.
        if (isRefresh) {
            pageIndexMap.put(selectedDate.toString(), 0);
        }

        // Unboxing needs an entry for this day. A day without one is loaded as a refresh before
        // loadPage(false) is used for it.
        int pageIndex = pageIndexMap.get(selectedDate.toString());
        if ("information".equals(appType)) {
            // The adapter is told which day is being loaded. The cast relies on initRecycler
            // having built a DateStatusAdapter in information mode.
            if (adapter != null) {
                ((DateStatusAdapter) adapter).baseDate = selectedDate.toString();
            }
            InfoSort sort = InfoDataCache.getInstance().sortInfo;
            HashMap<String, String> map = new HashMap<>();
            map.put("params[paging][perPage]", String.valueOf(15));
            // Start is a row offset, pageIndex * 15, e.g. page index 2 gives 30.
            map.put("params[paging][start]", String.valueOf(pageIndex * 15));
            map.put("params[tableId]", tableId);
            map.put("params[labelId]", labelId);
            map.put("params[appId]", appId);
            if (sort != null) {
                map.put("params[order][field][table]", sort.getRule().getTable());
                map.put("params[order][field][field]", sort.getRule().getField());
                map.put("params[order][field][title]", sort.getRule().getTitle());
                map.put("params[order][type]", sort.getType());
            }
            map.put("params[calendarDate]", selectedDate.toString());
            map.put("type", "calendar");
            // The active custom filter rules are added to the same parameter map before it is
            // sent.
            CustomFilterRuleUtil.addFilterParams(map);
            // Rows are mapped with tableId and appId and delivered with isRefresh and the page
            // index used here, so the callback can tell a refresh from an appended page.
            Rx.req(RetrofitManager.create(AppConfigApi.class)
                            .getInformationLabelMobile(
                                    entId,
                                    map),
                    new InfoCalendarMapper(tableId, appId))
                    .subscribe(new InfoListLoadCallback(InfoListFragment2.this, isRefresh, pageIndex));


        } else {
            // The cast relies on initRecycler having built a CalendarCardAdapter for every
            // non-information mode.
            if (adapter != null) {
                ((CalendarCardAdapter) adapter).currentDate = selectedDate.toString();
            }
            InfoSort sort = InfoDataCache.getInstance().sortInfo;
            HashMap map = new HashMap();
            map.put("perPage", String.valueOf(15));
            // Workflow paging also sends a row offset, e.g. page index 1 gives startPage 15.
            map.put("startPage", String.valueOf(pageIndex * 15));
            map.put("labelId", labelId);
            if (sort != null) {
                if ("workflow".equals(sort.getRule().getTable())) {
                    map.put("order[field]", sort.getRule().getField());
                } else {
                    map.put("order[field]", sort.getRule().getTable() + "_" + sort.getRule().getField());
                }
                map.put("order[type]", sort.getType());
            }
            map.put("calendarDate", selectedDate.toString());
            map.put("type", "calendar");
            // Workflow rows are mapped by FlowCalendarMapper and delivered with the same refresh
            // flag and page index.
            Rx.req(
                            RetrofitManager
                                    .create(WorkflowApi.class)
                                    .getWorkflowViewData(entId, map),
                            new FlowCalendarMapper())

                    .subscribe(new FlowDataPageCallback(this, isRefresh, pageIndex));
        }
    }


    /**
     * Stores each id under the key onCreate reads back; as arguments, the values are kept when the
     * system recreates the fragment.
     */
    public static InfoListFragment2 newInstance(String entId, String appId, String appType, String labelId, String tableId) {
        Bundle args = new Bundle();
        InfoListFragment2 fragment = new InfoListFragment2();
        args.putString("entId", entId);
        args.putString("appId", appId);
        args.putString("labelId", labelId);
        args.putString("appType", appType);
        args.putString("tableId", tableId);


        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a loadAppInfo that has not run yet, before binding is cleared.
        loadHandler.removeCallbacks(loadRunnable);
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground stops the refresh spinner and its animation.
        if (binding.swipeRefreshLayout != null) {
            binding.swipeRefreshLayout.setRefreshing(false);
            binding.swipeRefreshLayout.destroyDrawingCache();
            binding.swipeRefreshLayout.clearAnimation();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; both MESSAGE_BACK_REFRESH and request code 1284 reload page 0 of
        // the selected day.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == InfoListFragment.MESSAGE_BACK_REFRESH) {
            loadPage(true);
        }
        if (requestCode == 1284) {
            loadPage(true);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 0 of the selected day.
        loadPage(true);

    }

    /**
     * 进入详情页
     */
    public final void navigateInfoDetail(InfoData info) {
        // The app id serves as the form id; the title comes from the record's primary key fields,
        // and the page opens with action 2 and asks for a result callback.
        String formId = appId;
        String infoId = info.getId();
        String title = FormUtil.getPrimaryKey("information", formId, tableId, info.getFieldValueList());
        int action = 2;

        InfoParam infoParam = new InfoParam(getActivity(), formId);
        infoParam.setEntId(entId);
        infoParam.setInstanceId(infoId);
        infoParam.setInfoTitle(title);
        infoParam.setAction(action);
        infoParam.setNeedCallback(true);
        AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, this::onDetailResultReload);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public final void loadAppInfo() {
        // Shows the spinner, then requests the app's calendar view settings for this label;
        // AppInfoMapper maps the response, and a callback created with this fragment receives it.
        binding.swipeRefreshLayout.setRefreshing(true);
        Rx
                .req(RetrofitManager
                        .create(AppConfigApi.class)
                        .getCalendarAppView(entId, appType, appId, labelId), new AppInfoMapper())
                .subscribe(new MenuCountCallback(this));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new layout is inflated and installed with setContentView, rather than using the view
        // passed in.
        binding = InfoListBinding.bind(getLayoutInflater().inflate(LayoutRes.fragment_info_calendar, null, false));

        setContentView( binding.getRoot());
        binding.calendarIcon.setText(FontIconUtil.getInstance().getIcon("rili"));
        binding.prevMonthIcon.setText(FontIconUtil.getInstance().getIcon("返回"));
        binding.nextMonthIcon.setText(FontIconUtil.getInstance().getIcon("向右展开"));
        binding.todayIcon.setText(FontIconUtil.getInstance().getIcon("今日"));
        // 180 dp converted to pixels becomes the pager's full height, the distance onClick scrolls
        // when expanding to month view.
        binding.monthPager.setViewHeight(Utils.dpi2px(getActivity(), 180));
        binding.calendarIcon.setOnClickListener(InfoListFragment2.this);
        binding.todayIcon.setOnClickListener(InfoListFragment2.this);
        binding.prevMonthIcon.setOnClickListener(InfoListFragment2.this);
        binding.nextMonthIcon.setOnClickListener(InfoListFragment2.this);
        binding.swipeRefreshLayout.setOnRefreshListener(InfoListFragment2.this);
        /*
         * 设置下拉刷新控件的样式
         */
        binding.swipeRefreshLayout.setColorSchemeResources(ColorRes.refresh_color_1, ColorRes.refresh_color_2,
                ColorRes.refresh_color_3, ColorRes.refresh_color_4, ColorRes.refresh_color_5,
                ColorRes.refresh_color_6, ColorRes.refresh_color_7, ColorRes.refresh_color_8);

        loadingText = getString(StringRes.info_loading);
        endText = getString(StringRes.info_end);
        errorText = getString(StringRes.info_error);
        emptyText = getString(StringRes.info_empty);
        // initRecycler needs appType from onCreate and the footer texts just read, so it must run
        // after them.
        initRecycler();
        selectedDate = new CalendarDate();
        binding.monthTitle.setText(getString(StringRes.info_calendar_title, String.valueOf(selectedDate.getYear()),
                String.valueOf(selectedDate.getMonth())));
        // initCalendar runs once binding and selectedDate exist; scheduleLoad then delays
        // loadAppInfo by 200 ms on the main thread.
        initCalendar();
        scheduleLoad();

        // Only the first view creation resets to today; loaded stays true for later views of the
        // same instance.
        if (!loaded) {
            resetToToday();
            loaded = true;
        }
    }

    public final void scheduleLoad() {
       // Every call adds another post, so two quick calls run loadAppInfo twice.
       loadHandler.postDelayed(loadRunnable, 200);
    }

    /**
     * 进入详情页
     */
    public final void navigateFlowDetail(FlowData flow) {
        // Node, step and id data come from the workflow row through FlowUtil and PrimaryKeyUtils,
        // and the row's type is passed as the label name.
        String flowId = flow.getWorkflow_id();
        String instanceId = flow.getInstance_id();

        String title = PrimaryKeyUtils.getFlowPrimaryKey(flow.getKey_column_value());
        String source = flow.getSc_id();
        String nodeId = FlowUtil.getNodeId(flow);
        String nodeTitle = FlowUtil.getNodeTitle(flow);
        ArrayList<String> nodeIds = FlowUtil.getAllNodeIds(flow);
        String stepId = FlowUtil.getStepId(flow);

        FlowParam param = new FlowParam(getActivity(), flowId);
        param.setEntId(entId);
        param.setInstanceId(instanceId);
        param.setTitle(title);
        param.setScId(source);
        param.setNodeId(nodeId);
        param.setNodeTitle(nodeTitle);
        param.setNodeIds(nodeIds);
        param.setStepId(stepId);
        param.setLabelId(labelId);
        param.setLabelName(flow.getType());
        param.setReal_handler(flow.getReal_handler());

        // Items delegated from or to the user open with action 2 and node judging on; every other
        // status keeps FlowParam's defaults.
        if ("commissioned_from_me".equals(flow.getStatus()) || "commissioned_to_me".equals(flow.getStatus())) {
            param.setAction(2);
            param.setNodeJudge(true);
        }
        AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, this::onDetailResult);
    }

    public final void initCalendar() {
        // The select listener receives this fragment, and weeks start on Sunday; initPager must
        // follow, because it installs this adapter on the pager.
        dateListener = new CalendarSelectListener(this);
        CustomDayView customDayView = new CustomDayView(getActivity(), LayoutRes.calendar_day_item);
        calendarAdapter = new CalendarViewAdapter(
                getActivity(),
                dateListener,
                CalendarAttr.WeekArrayType.Sunday,
                customDayView);
        calendarAdapter.setOnCalendarTypeChangedListener(type -> onCalendarTypeChanged(type));
        initPager();
    }

    public final void resetToToday() {
        // Points the calendar at today, makes it the selected day and updates the title; it loads
        // nothing itself.
        CalendarDate today = new CalendarDate();
        calendarAdapter.notifyDataChanged(today);
        selectedDate = today;
        binding.monthTitle.setText(getString(StringRes.info_calendar_title, String.valueOf(selectedDate.getYear()),
                String.valueOf(selectedDate.getMonth())));
    }

    public final void initPager() {
        binding.monthPager.setAdapter(calendarAdapter);
        // Starts the pager on the page the calendar library defines for the current day.
        binding.monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        binding.monthPager.setPageTransformer(false, (view, position) -> {
            // Side pages fade as they move away: alpha is sqrt(1 - |offset|), e.g. offset 0.75
            // gives 0.5, and the centred page stays at 1.
            position = (float) Math.sqrt(1 - Math.abs(position));
            view.setAlpha(position);
        });
        binding.monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions run past the page count, so they wrap, e.g. position 1000 with 3
                // pages uses page 1.
                pagers = calendarAdapter.getPagers();
                if (pagers.get(position % pagers.size()) != null) {
                    CalendarDate date = pagers.get(position % pagers.size()).getSeedDate();
                    // The new page's seed date becomes the selected day, the title follows, and
                    // loadData fetches that month's marks; the list itself is not reloaded here.
                    selectedDate = date;
                    binding.monthTitle.setText(getString(StringRes.info_calendar_title, String.valueOf(date.getYear()), String.valueOf(selectedDate.getMonth())));
                    loadData(InfoListFragment2.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager's behavior decides whether pull-to-refresh is allowed.
        binding.monthPager.setOnBehaviorStateListener(enabled -> setRefreshEnabled(enabled));
    }

    public final void initRecycler() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setHasFixedSize(true);
        divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.list_divider, null));
        binding.recyclerView.addItemDecoration(divider);
        // The adapter class follows appType, and loadPage casts adapter to the same class, so the
        // two must stay in step.
        if ("information".equals(appType)) {
            DateStatusAdapter dateAdapter = new DateStatusAdapter(getActivity(), infoStack);
            dateAdapter.formId = appId;
            dateAdapter.fieldSchemaId = tableId;
            adapter = dateAdapter;

        } else {
            adapter = new CalendarCardAdapter(getActivity(), flowStack);
        }
        // The adapter is wrapped so the list can take a header and a loading footer.
        HeaderAndFooterRecyclerViewAdapter adapterWrapper = new HeaderAndFooterRecyclerViewAdapter(adapter);
        binding.recyclerView.setAdapter(adapterWrapper);
        headerView = View.inflate(getContext(), LayoutRes.info_calendar_header, null);
        View listHeaderView = View.inflate(getContext(), LayoutRes.info_calendar_list_header, null);
        RecyclerViewUtils.setHeaderView(binding.recyclerView, listHeaderView);
        // The footer starts in Normal state and is given the same four texts on every later state
        // change.
        RecyclerViewStateUtils.setFooterViewState(getActivity(), binding.recyclerView, LoadingFooter.State.Normal, null, 0, loadingText, endText, errorText, emptyText);
        adapter.setOnItemClickListener((view, position, viewHolder) -> onItemClick(view, position, viewHolder));

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A next page is considered only when the list can scroll no further down and has
                // come to rest.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!loading) {
                        int itemCount;
                        if ("information".equals(appType)) {
                            itemCount = InfoListFragment2.this.infoStack.size();
                        } else {
                            itemCount = InfoListFragment2.this.flowStack.size();
                        }
                        // Another page loads while fewer rows are held than totalCount, e.g. 30 of
                        // 42 loads more, while 42 of 42 shows the end footer.
                        if (itemCount < totalCount) {
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), binding.recyclerView, LoadingFooter.State.Loading, null, 0, loadingText, endText, errorText, emptyText);
                            loadPage(false);
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), binding.recyclerView, LoadingFooter.State.TheEnd, null, 0, loadingText, endText, errorText, emptyText);
                        }
                    }

                }
            }
        });
    }

}
