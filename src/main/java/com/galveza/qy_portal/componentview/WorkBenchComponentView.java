/*
 * Shows a portal card with three tabs of workflow items in a list, and opens a flow detail screen
 * when an item is tapped. setupViews creates the views, a private componentData, and an adapter
 * over that object's list. bindComponent then copies each incoming data object into componentData
 * and switches between the empty, list and loading views. updateData registers this view as the
 * data's load listener and calls loadData; a result comes back through onSuccess2, which rebinds,
 * and a failure comes back through onFail2. The header arrow or the full-screen entry opens a
 * detail activity, at most once per second.
 */
package com.galveza.qy_portal.componentview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.BuildConfigManager;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.exception.ApiException;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.adapter.WorkBenchAdapter;
import com.galveza.qy_portal.basecomponent.BaseComponentView;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.componentdata.WorkBenchComponentData;
import com.galveza.qy_portal.data.WorkBenchNoTodoItem;
import com.galveza.qy_portal.data.WorkBenchTodoItem;
import com.galveza.qy_portal.decoration.ItemDecorationPowerful;
import com.galveza.qy_portal.detail.WorkBenchComponentDetailActivity;
import com.galveza.qy_portal.navigation.Navigator;
import com.galveza.qy_portal.view.CupRecyclerView;

import java.util.ArrayList;

/**
 * Card for the work-bench component; bindComponent and openDetailPage read fields that setupViews
 * assigns, so setupViews has to run first.
 */
public class WorkBenchComponentView extends BaseComponentView<WorkBenchComponentData> {

    public CommonTabLayout tabLayout;
    public CupRecyclerView recyclerView;
    public FrameLayout loadingFrame;
    public View emptyView;
    public View fullScreenView;

    /**
     * Labels for the three tabs, filled in setupViews; the tab entities read them by index.
     */
    public String[] tabTitles;
    /**
     * Private copy of the bound data; the adapter, item clicks and openDetailPage all read from it
     * instead of from the object passed to bindComponent.
     */
    public WorkBenchComponentData componentData;

    public WorkBenchAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.qy_portal_layout_work_bench_component;
    }

    @Override
    public void setupViews() {
        // The tab order set here is the position reported to onTabSelect and stored with
        // setSelectTab.
        tabTitles = new String[]{
                AppResourceUtils.getResourceString(R.string.qy_resource_todo_work),
                AppResourceUtils.getResourceString(R.string.qy_portal_tab_recently_handle),
                AppResourceUtils.getResourceString(R.string.qy_portal_tab_i_initiated)
        };
        componentData = new WorkBenchComponentData();
        tabLayout=findViewById(R.id.workTypeView);
        recyclerView=findViewById(R.id.workRecycler);
        loadingFrame=findViewById(R.id.loadingFrame);
        emptyView=findViewById(R.id.emptyFrame);
        fullScreenView = findViewById(R.id.fullScreen);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ItemDecorationPowerful(1, getContext().getColor(R.color.line_level1), 2));
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        // The adapter is built over componentData's list object, so bindComponent refills that
        // list in place and never replaces it.
        adapter = new WorkBenchAdapter(getContext(), componentData.getData());
        recyclerView.setAdapter(adapter);
        // The adapter reports the position, and onItemClick uses it as an index into
        // componentData's list.
        adapter.setOnItemClickListener((view, position, holder) -> onItemClick(view, position, holder));


        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            // Copy of the loop counter for the anonymous class to capture, since it can only
            // capture effectively final locals; getTabTitle reads tabTitles[index] each time it is
            // called.
            int index = i;
            tabEntities.add(new CustomTabEntity() {
                @Override
                public int getTabSelectedIcon() {
                    return R.drawable.qy_portal_tab_img_select;
                }

                @Override
                public String getTabTitle() {
                    return tabTitles[index];
                }

                @Override
                public int getTabUnselectedIcon() {
                    return R.drawable.qy_portal_tab_img_unselect;
                }
            });
        }
        tabLayout.setTabData(tabEntities);
    }

    @Override
    public void bindComponent(WorkBenchComponentData data) {
        // Passes view state 2 before any content is bound.
        setViewState(2);

        // Makes this view the receiver for the next load result from the incoming object, so
        // onSuccess2 and onFail2 fire here.
        data.setOnComponentDataLoadListener(this);
        // An empty or null entId falls back to the value cached under "CacheKey_USER_ENT_ID". For
        // example, "" becomes the cached id, and "e1" is kept.
        componentData.setEntId(TextUtils.isEmpty(data.getEntId()) ? (String) Cache.get("CacheKey_USER_ENT_ID") : data.getEntId());
        componentData.setComponentId(data.getComponentId());
        componentData.setTitle(data.getTitle());
        // Clears the list before adding the new items, so items from an earlier bind are not kept
        // alongside them.
        componentData.getData().clear();
        componentData.setIsHidden(data.getIsHidden());
        componentData.getData().addAll(data.getData());
        // The adapter receives the same entId that item clicks put into FlowParam.
        adapter.entId = componentData.getEntId();
        adapter.notifyDataSetChanged();

        // An empty list shows only the empty view, and a non-empty list shows only the recycler.
        if (componentData.getData().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The loading frame follows the incoming data's loading flag, which also hides it after a
        // tab switch once a non-loading object is bound.
        loadingFrame.setVisibility(data.isLoading() ? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind, so tab switches always write to the most
        // recently bound data object.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Shows the loading frame right away and records the tab on the data object; the
                // list itself changes only on a later bind.
                loadingFrame.setVisibility(View.VISIBLE);
                data.setSelectTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabLongClick(int position) {

            }
        });
        // Restores the tab stored on the data object, so the selection survives a rebind.
        tabLayout.setCurrentTab(data.getSelectTab());

        // isHidden 0 shows the right header with the arrow and hides the full-screen entry; any
        // other value hides the header and shows the full-screen entry. Both entries call
        // openDetailPage.
        if (componentData.getIsHidden() == 0) {
            getRightLayout().setVisibility(View.VISIBLE);
            getAddView().setVisibility(View.GONE);
            getArrowView().setIconWithColor("右侧箭头", 16.0F, getContext().getColor(R.color.text_content_level4));
            getArrowView().setOnClickListener(this::onArrowClick);
            fullScreenView.setVisibility(View.GONE);
        } else { //非0 时显示全屏入口
            getRightLayout().setVisibility(View.GONE);
            fullScreenView.setVisibility(View.VISIBLE);
            fullScreenView.setOnClickListener(this::onFullScreenClick);
        }
    }

    /**
     * A successful load delivers a new WorkBenchComponentData, which goes through the same bind
     * path; any other result type would fail the cast.
     */
    @Override
    public void onSuccess2(Object resultObj) {
        bindComponent((WorkBenchComponentData) resultObj);
    }

    /**
     * On failure the backing list is emptied, the empty view is hidden, and state 3 is passed
     * instead.
     */
    @Override
    public void onFail2(ApiException exception) {
        componentData.getData().clear();
        emptyView.setVisibility(View.GONE);
        setViewState(3);
    }

    /**
     * Sets state 1 and shows it, then starts a load only for WorkBenchComponentData; any other
     * type is marked state 3 at once and nothing is loaded.
     */
    @Override
    public void updateData(ComponentData data) {
        componentData.setComponentId(data.getComponentId());
        data.setState(1);
        setViewState(data.getState());
        if (data instanceof WorkBenchComponentData) {
            data.setOnComponentDataLoadListener(this);
            ((WorkBenchComponentData) data).loadData();
        } else {
            data.setState(3);
            setViewState(data.getState());
        }
    }

    /**
     * Builds a FlowParam from the tapped item and navigates to the flow detail screen; items of
     * any other class are ignored.
     */
    private void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        Object itemData = componentData.getData().get(position);
        if (itemData instanceof WorkBenchTodoItem) {
            WorkBenchTodoItem itemData1 = (WorkBenchTodoItem) itemData;
            FlowParam flowParam = new FlowParam(itemData1.getWorkflow_id());
            flowParam.setEntId(componentData.getEntId());
            flowParam.setTitle(itemData1.getTitle());
            // Numeric ids are turned into strings by concatenation, so instance 42 becomes "42".
            flowParam.setInstanceId(itemData1.getInstance_id() + "");
            flowParam.setNodeId(itemData1.getNode_id() + "");
            flowParam.setStepId(itemData1.getStep_id());

            if (itemData1.getComissioned_to().isStatus()) {
                flowParam.setAction(2);
                flowParam.setNodeJudge(true);
            } else {
                flowParam.setAction(0);
                flowParam.setLabelName(
                        AppResourceUtils.getResourceString(getContext(), R.string.qy_resource_todo_work));
            }

            // The theme flag picks the route: the app's Navigator, or the app center detail
            // service with an empty second argument.
            if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                Navigator.NavigatorHolder.navigator.navigateFlowDetail(flowParam);
            } else {
                AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, "");
            }
        } else if (itemData instanceof WorkBenchNoTodoItem) {
            WorkBenchNoTodoItem itemData2 = (WorkBenchNoTodoItem) itemData;
            FlowParam flowParam = new FlowParam(itemData2.getWorkflow_id());
            flowParam.setEntId(componentData.getEntId());
            flowParam.setTitle(itemData2.getTitle());
            flowParam.setInstanceId(itemData2.getInstance_id() + "");
            flowParam.setAction(2);
            // The node id is the step_id of the last current step. For example, with three current
            // steps it reads index 2; a null or empty list gives "".
            if (itemData2.getCurrent_steps() != null && itemData2.getCurrent_steps().size() > 0) {
                int size = itemData2.getCurrent_steps().size();
                flowParam.setNodeId((itemData2.getCurrent_steps().get(size - 1)).getStep_id());
            } else {
                flowParam.setNodeId("");
            }

            // The step id comes from the last of the user's own steps in the same way, and falls
            // back to "".
            if (itemData2.getMy_steps() != null && itemData2.getMy_steps().size() > 0) {
                int size = itemData2.getMy_steps().size();
                flowParam.setStepId((itemData2.getMy_steps().get(size - 1)).getStep_id());
            } else {
                flowParam.setStepId("");
            }

            if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                Navigator.NavigatorHolder.navigator.navigateFlowDetail(flowParam);
            } else {
                AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, "");
            }
        }

    }

    /**
     * Time of the last detail-page launch in milliseconds; it starts at 0, so the first click
     * always passes the check.
     */
    private long lastTime = 0;

    //arrow 点击
    private void onArrowClick(View view) {
        openDetailPage();
    }

    //全屏点击事件
    private void onFullScreenClick(View view) {
        openDetailPage();
    }

    /**
     * Debounces launches of the detail activity. A click 400 ms after a launch is ignored, and a
     * click 1000 ms or more after it goes through.
     */
    public final void openDetailPage() {
        long currentTimeMillis = System.currentTimeMillis();
        long distanceTime = currentTimeMillis - lastTime;
        if (distanceTime >= 1000) {
            // getContext() is cast to Activity here, so this only works when the view is hosted
            // directly in an Activity context; otherwise the cast throws ClassCastException.
            Intent intent = new Intent(getContext(), WorkBenchComponentDetailActivity.class);
            // Passes the current tab, component id, entId, title and hidden flag so the detail
            // screen opens in the same state; groupCheckId is always 0.
            intent.putExtra("selectTab", tabLayout.getCurrentTab());
            intent.putExtra("componentId", componentData.getComponentId());
            intent.putExtra("groupCheckId", 0);
            intent.putExtra("entId", componentData.getEntId());
            intent.putExtra("componentTitle", componentData.getTitle());
            intent.putExtra("componentTitleIsHidden", componentData.getIsHidden());
            ((Activity) getContext()).startActivityForResult(intent, 310);
            ((Activity) getContext()).overridePendingTransition(R.anim.bottomview_anim_enter, R.anim.bottomview_anim_exit);
            // The timestamp is updated only after a launch, so ignored clicks do not extend the
            // one-second window.
            lastTime = currentTimeMillis;
        }
    }

    public WorkBenchComponentView(Context context) {
        super(context);
    }

    public WorkBenchComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkBenchComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
