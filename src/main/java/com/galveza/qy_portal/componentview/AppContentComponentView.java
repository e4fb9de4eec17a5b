/*
 * Renders a portal component in one of two forms: a tab strip with one paged AppContentLayout per
 * label, or, for app style "3", a short to-do list fetched from the server. updateData sets state
 * 1 and asks an AppContentComponentData to load, with this view as listener. The result returns
 * through onSuccess2 into bindComponent, which rebuilds the layouts list, the pager adapter and a
 * page-change listener. Selecting a page records its label id and refreshes that layout, and each
 * layout reports its content height so that only the current label resizes the pager. Header icons
 * open a list or detail page for "information" or "workflow" apps, through one of two navigators
 * chosen by a build setting.
 */
package com.galveza.qy_portal.componentview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.altano.appresource.util.BuildConfigManager;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ColorUtil;
import com.altano.base.utils.DensityUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.qy_portal.AppContentLayout;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.adapter.AppContentPagerAdapter;
import com.galveza.qy_portal.adapter.TodoAppAdapter;
import com.galveza.qy_portal.basecomponent.BaseComponentView;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.componentdata.AppContentComponentData;
import com.galveza.qy_portal.componentdata.TodoAppComponentData;
import com.galveza.qy_portal.data.AppContentData;
import com.galveza.qy_portal.data.TodoAppData;
import com.galveza.qy_portal.detail.TodoAppComponentDetailActivity;
import com.galveza.qy_portal.navigation.Navigator;
import com.galveza.qy_portal.request.PortalRequests;
import com.galveza.qy_portal.view.CupRecyclerView;
import com.galveza.qy_portal.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class AppContentComponentView extends BaseComponentView<AppContentComponentData> {

    public RelativeLayout styleOneTwoLayout;
    public SlidingTabLayout tabLayout;
    public DynamicIconTextView addIconView, arrowIconView;
    public NoScrollViewPager viewPager;
    public View tabRightView;
    public AppContentPagerAdapter pagerAdapter;

    /**
     * One AppContentLayout per tab, index-aligned with the pager pages and the tab names; it is
     * cleared and refilled on every bind.
     */
    public List<AppContentLayout> layouts = new ArrayList<>();

    /**
     * Label id of the selected page; the height callback ignores layouts whose label differs, and
     * openViewPage passes it to the list page.
     */
    public String currentLabelId = "";
    /**
     * Index of the selected page, mirrored into the component data so a later bind restores it; it
     * falls back to 0 when it exceeds the tab count.
     */
    public int selectTabPosition = 0;
    /**
     * Copied from the component data on bind and passed to the full-screen to-do activity.
     */
    public int titleHidden = 0;
    public AppContentData appContentData;
    public ContentLoadingProgressBar loadingProgressBar;
    public FrameLayout tabLabelLayout;
    public RelativeLayout topLayout;
    public LinearLayout rightLayout2;

    public LinearLayout styleIIILayout;
    public FrameLayout loadingFrame;
    public View emptyFrame;
    public LinearLayout todoFullScreenLayout;
    public TextView todoFullScreenView;
    public CupRecyclerView todoWorkRecycler;
    /**
     * Receives each to-do response before its items are copied into the adapter's own list.
     */
    public List<TodoAppData> todoAppDataList = new ArrayList<>();
    public TodoAppAdapter todoAdapter;
    /**
     * Set in bindComponent; while it is still empty, the full-screen to-do tap does nothing.
     */
    public String componentId = "";
    public String entId = "";

    public AppContentComponentView(Context context) {
        super(context);
    }

    public AppContentComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppContentComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void onArrowIconClick(View view) {
        openViewPage();
    }

    private void onArrowClick(View view) {
        openViewPage();
    }

    private void onAddIconClick(View view) {
        openDetailPage();
    }

    /**
     * Passes the component id, entId and the title-hidden flag as extras to the to-do detail
     * activity.
     */
    private void onTodoFullScreenClick(View view) {
        if (!TextUtils.isEmpty(componentId)) {
            Intent intent = new Intent(getContext(), TodoAppComponentDetailActivity.class);
            intent.putExtra("componentId", componentId);
            intent.putExtra("entId", entId);
            intent.putExtra("componentTitleIsHidden", titleHidden);
            getContext().startActivity(intent);
        }
    }

    private void onAddClick(View view) {
        openDetailPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.qy_portal_layout_app_content_component;
    }

    /**
     * Looks up every child view and wires the click handlers once. The tab-header add and arrow
     * icons and the base class's add and arrow views lead to the same two navigation methods. The
     * to-do adapter is created here but attached only after to-do data arrives.
     */
    @Override
    public void setupViews() {
        setIconWithColor2("应用组件2", getResources().getColor(R.color.qy_portal_icon_appconent));
        appContentData = new AppContentData();
        styleOneTwoLayout = findViewById(R.id.app_content_styleI_II_layout);
        tabLayout = findViewById(R.id.app_content_tab_layout);
        addIconView = findViewById(R.id.app_content_add_view);
        arrowIconView = findViewById(R.id.app_content_arrow_view);
        viewPager = findViewById(R.id.app_content_vp);
        tabRightView = findViewById(R.id.app_content_tab_right_view);
        topLayout = findViewById(R.id.app_content_top_layout);
        rightLayout2 = findViewById(R.id.app_content_right_layout);
        tabLabelLayout = findViewById(R.id.app_content_tab_label_layout);
        loadingProgressBar = findViewById(R.id.content_loading_pb);
        viewPager.setCanScroll(false);
        viewPager.setHasScrollAnim(false);
        addIconView.setOnClickListener(this::onAddIconClick);
        arrowIconView.setOnClickListener(this::onArrowIconClick);
        getAddView().setOnClickListener(this::onAddClick);
        getArrowView().setOnClickListener(this::onArrowClick);

        styleIIILayout = findViewById(R.id.app_content_styleIII_layout);
        loadingFrame = findViewById(R.id.loadingFrame);
        emptyFrame = findViewById(R.id.emptyFrame);
        todoFullScreenLayout = findViewById(R.id.app_todo_fullScreen_layout);
        todoFullScreenView = findViewById(R.id.app_todo_fullScreen_view);
        todoWorkRecycler = findViewById(R.id.todoWorkRecycler);
        todoFullScreenView.setOnClickListener(this::onTodoFullScreenClick);
        todoWorkRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        todoWorkRecycler.setHasFixedSize(true);
        //设置固定大小

        todoAdapter = new TodoAppAdapter(getContext());
    }

    /**
     * Gives the pager an id taken from the component id's hash, so each component's pager carries
     * its own id instead of the one shared from the layout file. Only an AppContentComponentData
     * starts loading, with this view as listener, so the result arrives in onSuccess2 or onFail2;
     * any other type goes straight to state 3.
     */
    @Override
    public void updateData(ComponentData componentData) {
        String message = "bindPreData: " + componentData.getComponentId().hashCode();
        viewPager.setId(componentData.getComponentId().hashCode());
        componentData.setState(1);
        setViewState(componentData.getState());
        if (componentData instanceof AppContentComponentData) {
            componentData.setOnComponentDataLoadListener(this);
            ((AppContentComponentData) componentData).loadData();
        } else {
            componentData.setState(3);
            setViewState(componentData.getState());
        }
    }

    /**
     * Rebuilds the whole view from loaded data and can run again on each load, so it first clears
     * the layouts list and the pager's old page listeners.
     */
    @Override
    public void bindComponent(AppContentComponentData data) {
        setViewState(2);
        todoFullScreenView.setVisibility(VISIBLE);
        data.setOnComponentDataLoadListener(this);
        componentId = data.getComponentId();
        // When the data carries no entId, the cached user value is used instead.
        entId = TextUtils.isEmpty(data.getEntId()) ? (String) Cache.get("CacheKey_USER_ENT_ID") : data.getEntId();
        appContentData = data.getAppContentData();
        titleHidden = data.getIsHidden();
        selectTabPosition = data.getSelectTabPosition();
        if (!layouts.isEmpty()) {
            layouts.clear();
        }
        // Drops listeners from an earlier bind; otherwise they would still index into the rebuilt
        // layouts list.
        viewPager.clearOnPageChangeListeners();
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Shows the spinner until the selected layout reports its height. The position is
            // saved both here and in the data so that a later bind or reload selects the same
            // page.
            @Override
            public void onPageSelected(int position) {
                loadingProgressBar.setVisibility(VISIBLE);
                selectTabPosition = position;
                data.setSelectTabPosition(position);
                currentLabelId = layouts.get(position).getLabelId();
                layouts.get(selectTabPosition).refreshData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        };
        viewPager.addOnPageChangeListener(pageChangeListener);


        // 绑定布局和数据
        if (appContentData != null) {
            // Styles "1", "2" and "4" share the tab and pager layout, and style "3" uses the to-do
            // list. Any other style changes neither layout but still registers the reload listener
            // below.
            if ("1".equals(appContentData.getAppStyle()) || "2".equals(appContentData.getAppStyle()) || "4".equals(appContentData.getAppStyle())) {
                setIconWithColor2(appContentData.getIcon(), ColorUtil.parse(appContentData.getColor(), getContext().getColor(R.color.text_content_level4)));

                styleOneTwoLayout.setVisibility(VISIBLE);
                styleIIILayout.setVisibility(GONE);


                List<String> tabNames = appContentData.getApp_tabNames();
                List<String> appTab = appContentData.getAppTab();
                // If either the names or the label ids are missing, the pager and tab strip are
                // emptied.
                if (tabNames == null || appTab == null) {
                    resetTabs();
                } else {

                    getLeftLayout().setVisibility(VISIBLE);
                    getRightLayout().setVisibility(VISIBLE);
                    getArrowView().setIconWithColor("右侧箭头", 16, getContext().getColor(R.color.text_content_level4));
                    getAddView().setIconWithColor("门户+", 16, getContext().getColor(R.color.text_content_level4));
                    getAddView().setVisibility(appContentData.isShowAdd() ? View.VISIBLE : View.GONE);

                    //如果tab超过1个,则使用sliding tab layout
                    if (tabNames.size() > 1) {

                        topLayout.setVisibility(VISIBLE);
                        tabLabelLayout.setVisibility(VISIBLE);
                        rightLayout2.setVisibility(GONE);
                    } else {
                        topLayout.setVisibility(GONE);
                    }

                    // Names and label ids are paired by index, so a length mismatch empties the
                    // tabs instead of building partial ones; for example, 3 names with 2 ids gives
                    // no tabs.
                    if (tabNames.size() != appTab.size()) {
                        resetTabs();
                    } else {

                        for (int i = 0; i < tabNames.size(); i++) {
                            AppContentLayout appContentLayout = new AppContentLayout(getContext());
                            appContentLayout.setEntId(entId);
                            appContentLayout.setTitle(tabNames.get(i));
                            appContentLayout.appData = appContentData;
                            appContentLayout.labelId = appTab.get(i);
                            appContentLayout.setupAdapter();
                            // Only the layout whose label is current resizes the pager and hides
                            // the spinner. A height of 0 or less falls back to 200 dp, so an empty
                            // tab still gets a fixed-height pager.
                            appContentLayout.setOnItemHeightChanged((viewObject, height) -> {
                                AppContentLayout view = (AppContentLayout) viewObject;
                                if (view.getLabelId().equals(currentLabelId)) {
                                    loadingProgressBar.setVisibility(GONE);
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                                    if (height > 0) {
                                        layoutParams.height = height;
                                    } else {
                                        layoutParams.height = DensityUtil.dip2px(getContext(), 200);
                                    }
                                    viewPager.requestLayout();
                                }
                            });
                            layouts.add(appContentLayout);
                        }

                        pagerAdapter = new AppContentPagerAdapter(getContext(), layouts);

                        viewPager.setAdapter(pagerAdapter);
                        // The tab strip takes its titles from tabNames rather than from the
                        // adapter.
                        tabLayout.setViewPager(viewPager, tabNames.toArray(new String[0]));
                        // A saved position past the new tab count, for example 4 with 3 tabs,
                        // falls back to the first tab.
                        if (selectTabPosition >= layouts.size()) {
                            selectTabPosition = 0;
                        }
                        // After setAdapter the pager already sits on page 0, and ViewPager fires
                        // onPageSelected only when the page changes, so the first tab would
                        // otherwise never load.
                        if (selectTabPosition == 0) {
                            //位置为0时手动触发选中回调
                            pageChangeListener.onPageSelected(0);
                        } else {
                            // Without smooth scrolling the pager jumps straight to the page, which
                            // fires the listener and loads that tab.
                            viewPager.setCurrentItem(selectTabPosition, false);
                        }

                        // The width check is deferred, because the tabs have not been measured yet
                        // right after setViewPager.
                        scheduleTabRightUpdate();
                    }
                }


            } else if ("3".equals(appContentData.getAppStyle())) {
                styleIIILayout.setVisibility(VISIBLE);
                styleOneTwoLayout.setVisibility(GONE);
                getLeftLayout().setVisibility(GONE);
                getRightLayout().setVisibility(GONE);
                loadTodoData();
            }
            // A reload reuses this bind's page listener, so the current tab refreshes without
            // rebuilding any pages.
            data.setOnReloadChildDataListener(() -> {
                reloadCurrentTab(pageChangeListener);
            });

        } else {
            resetTabs();
        }
    }

    /**
     * Refreshes through the same path as a tab change, clamping an out-of-range position to 0;
     * style "3" refetches the to-do list instead, and other styles do nothing.
     */
    private void reloadCurrentTab(ViewPager.OnPageChangeListener pageChangeListener) {
        if ("1".equals(appContentData.getAppStyle()) || "2".equals(appContentData.getAppStyle()) || "4".equals(appContentData.getAppStyle())) {
            if (layouts != null && !layouts.isEmpty()) {
                pageChangeListener.onPageSelected(selectTabPosition >= layouts.size() ? 0 : selectTabPosition);
            }
        } else if ("3".equals(appContentData.getAppStyle())) {
            loadTodoData();
        }
    }

    public final void scheduleTabRightUpdate() {
        // The check runs 100 ms later on the tab layout's message queue, after a layout pass has
        // had a chance to set the tab widths.
        tabLayout.postDelayed(this::updateTabRightVisibility, 100);
    }

    /**
     * Shows the right-side view when the tab layout is narrower than its first child plus its
     * horizontal padding. For example, width 300 against a 320 child with 8 + 8 padding gives 336,
     * so the view is shown. With no child the view stays hidden.
     */
    private void updateTabRightVisibility() {
        View firstTab = tabLayout.getChildAt(0);
        if (firstTab != null) {
            int firstTabWidth = firstTab.getWidth();
            int totalTabWidth = firstTabWidth + tabLayout.getPaddingLeft() + tabLayout.getPaddingRight();
            boolean showRight = tabLayout.getWidth() < totalTabWidth;

            if (showRight) {
                tabRightView.setVisibility(View.VISIBLE);
            } else {
                tabRightView.setVisibility(View.GONE);
            }
        } else {
            tabRightView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds an empty adapter so that the pager and tab strip show nothing, and hides the
     * right-side view and the spinner; it runs whenever the tab data is missing or inconsistent.
     */
    public final void resetTabs() {
        viewPager.setAdapter(new AppContentPagerAdapter(getContext(), new ArrayList<>()));
        tabLayout.setViewPager(viewPager);
        tabRightView.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Opens the list page for the app and carries the current label, so the page matches the
     * selected tab. Only the "information" and "workflow" types navigate. The no-action-bar build
     * setting chooses the in-app navigator over the app-center service.
     */
    public final void openViewPage() {
        if (appContentData != null) {
            if ("information".equals(appContentData.getApp_type())) {
                InfoParam infoParam = new InfoParam(appContentData.getApp_id());
                infoParam.setEntId(entId);
                infoParam.setLabelId(currentLabelId);
                if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                    Navigator.NavigatorHolder.navigator.navigateTo(infoParam);
                } else {
                    AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(infoParam, "");
                }
            } else if ("workflow".equals(appContentData.getApp_type())) {
                FlowParam componentData = new FlowParam(appContentData.getApp_id());
                componentData.setEntId(entId);
                componentData.setLabelId(currentLabelId);
                if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                    Navigator.NavigatorHolder.navigator.navigateTo(componentData);
                } else {
                    AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(componentData, "");
                }
            }

        }
    }

    /**
     * Uses the same type and navigator branching as openViewPage, but targets the detail page with
     * action 1 and sends no label id.
     */
    public final void openDetailPage() {
        if (appContentData != null) {
            if ("information".equals(appContentData.getApp_type())) {
                InfoParam infoParam = new InfoParam(appContentData.getApp_id());
                infoParam.setEntId(entId);
                infoParam.setAction(1);
                if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                    Navigator.NavigatorHolder.navigator.navigateInfoDetail(infoParam);
                } else {
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, "");
                }
            } else if ("workflow".equals(appContentData.getApp_type())) {
                FlowParam componentData = new FlowParam(appContentData.getApp_id());
                componentData.setEntId(entId);
                componentData.setAction(1);
                if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                    Navigator.NavigatorHolder.navigator.navigateFlowDetail(componentData);
                } else {
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(componentData, "");
                }
            }
        }
    }

    /**
     * Requests this component's to-do apps with the fixed arguments "multiple", 1 and 3, and shows
     * the loading frame until a reply arrives.
     */
    public final void loadTodoData() {
        loadingFrame.setVisibility(View.VISIBLE);

        PortalRequests.getComponentTodoApps(entId, "multiple", componentId, 1, 3, new AyResponseCallback<TodoAppComponentData>() {

            @Override
            public void onFail(ApiException e) {
                // On failure the empty frame replaces both the list and the full-screen link.
                super.onFail(e);
                loadingFrame.setVisibility(View.GONE);
                emptyFrame.setVisibility(View.VISIBLE);
                todoFullScreenLayout.setVisibility(View.GONE);
                todoWorkRecycler.setVisibility(GONE);
            }

            @Override
            public void onSuccess(TodoAppComponentData data) {
                super.onSuccess(data);
                // The buffer is cleared first, so each response fully replaces the previous items.
                todoAppDataList.clear();
                todoAppDataList.addAll(data.getTodoAppDataList());
                if (todoAppDataList != null && !todoAppDataList.isEmpty()) {
                    emptyFrame.setVisibility(View.GONE);
                    todoFullScreenLayout.setVisibility(View.VISIBLE);
                    todoWorkRecycler.setVisibility(View.VISIBLE);
                    // The adapter's list is emptied before the copy, so repeated loads do not
                    // stack rows.
                    if (!todoAdapter.appList.isEmpty()) {
                        todoAdapter.appList.clear();
                    }
                    todoAdapter.appList.addAll(todoAppDataList);
                    todoAdapter.entId = entId;
                    // Setting the adapter again on every success rebinds all rows to the new list.
                    todoWorkRecycler.setAdapter(todoAdapter);
                } else {
                    emptyFrame.setVisibility(View.VISIBLE);
                    todoFullScreenLayout.setVisibility(View.GONE);
                    todoWorkRecycler.setVisibility(GONE);
                }
                // The loading frame is hidden on both the empty and the filled path.
                loadingFrame.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSuccess2(Object result) {
        bindComponent((AppContentComponentData) result);
    }

    @Override
    public void onFail2(ApiException e) {
        setViewState(3);
    }

}
