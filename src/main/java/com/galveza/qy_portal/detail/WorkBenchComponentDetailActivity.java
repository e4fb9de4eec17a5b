/*
 * Shows workbench items for one component under three tabs, each backed by a different list api,
 * in a swipe recycler with refresh and load-more. loadFirst and loadNext both go through loadData.
 * It picks the api from selectedTab, requests pages of 20 into the shared items list, and ignores
 * responses for a tab the user has since left. Selecting a tab and every onResume restart from
 * page 1. A row click builds a FlowParam from the item and opens the flow detail, and finish puts
 * the current tab and both ids in the result intent.
 */
package com.galveza.qy_portal.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.activity.ComponentDetailActivity;
import com.galveza.qy_portal.adapter.WorkBenchAdapter;
import com.galveza.qy_portal.componentdata.WorkBenchComponentData;
import com.galveza.qy_portal.data.WorkBenchNoTodoItem;
import com.galveza.qy_portal.data.WorkBenchTodoItem;
import com.galveza.qy_portal.decoration.ItemDecorationPowerful;
import com.galveza.qy_portal.navigation.Navigator;
import com.galveza.qy_portal.request.PortalRequests;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.facebook.shimmer.Shimmer;

public class WorkBenchComponentDetailActivity extends ComponentDetailActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {
    public AYSwipeRecyclerView recycler;
    /**
     * Raw list shared with the adapter. Rows are WorkBenchTodoItem or WorkBenchNoTodoItem, and
     * onItemClick does nothing for any other type.
     */
    public List items;
    public WorkBenchAdapter adapter;
    public CommonTabLayout tabLayout;
    public String[] tabTitles;
    /**
     * 0, 1 or 2, in tabTitles order. Seeded from the selectTab extra and changed by the tab
     * listener.
     */
    public int selectedTab = 0;
    public String componentId;
    public String entId;
    public ShimmerLoadLayout shimmerLayout;

    @Override
    public int getContentLayoutId() {
        return R.layout.qy_portal_activity_work_bench_component;
    }

    @Override
    public String getDefaultTitle() {
        return AppResourceUtils.getResourceString(this, R.string.qy_portal_my_work_title);
    }

    /**
     * Stays 0 until the first loadData call sets it to 1.
     */
    public int page = 0;

    /**
     * The selectTab key matches the extra read in onCreate, so a caller can pass the returned tab
     * back in.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("selectTab", tabLayout.getCurrentTab());
        intent.putExtra("componentId", componentId);
        intent.putExtra("entId", entId);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void loadFirst() {
        loadData(true);
    }

    @Override
    public void loadNext() {
        loadData(false);
    }

    /**
     * first=true restarts at page 1 and replaces items; first=false fetches the next page and
     * appends.
     */
    public final void loadData(boolean first) {
        if (first) {
            page = 1;
            // A first-page load dims the list and scrolls to the top until a response restores
            // full opacity.
            recycler.getRecyclerView().setAlpha(0.6f);
            recycler.getRecyclerView().smoothScrollToPosition(0);
        } else {
            page++;
        }
        String api = "todo";
        switch (selectedTab) {
            case 0:
                api = "todo";
                break;
            case 1:
                api = "recently";
                break;
            case 2:
                api = "started";
                break;
        }
        // Captures the tab at request time. If the tab changes before the response arrives, both
        // callbacks return early, so an old tab's rows never land in the new tab's list.
        final int requestTab = selectedTab;
        PortalRequests.getWorkBench(entId, api, componentId, page, 20, new AyResponseCallback<WorkBenchComponentData>() {
            @Override
            public void onSuccess(WorkBenchComponentData workbenchComponentData) {
                super.onSuccess(workbenchComponentData);
                if (requestTab != selectedTab) return;
                recycler.getRecyclerView().setAlpha(1f);
                if (first) items.clear();
                items.addAll(workbenchComponentData.getData());
                // More pages remain while the loaded count is below the server total. Example:
                // with count 45, 20 < 45 after page 1 and 40 < 45 after page 2, but 45 < 45 is
                // false after page 3.
                recycler.onFinishRequest(false, items.size() < workbenchComponentData.getCount());
                shimmerLayout.stop();
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                if (requestTab != selectedTab) return;
                // A failed next page rolls page back so a retry asks for it again. A failed first
                // page clears the list so the previous tab's rows are not shown under the new tab.
                if (!first) page--;
                if (first) items.clear();
                recycler.onFinishRequest(true, true);
                recycler.getRecyclerView().setAlpha(1f);
                shimmerLayout.stop();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabTitles = new String[]{AppResourceUtils.getResourceString(R.string.qy_resource_todo_work), AppResourceUtils.getResourceString(R.string.qy_portal_tab_recently_handle), AppResourceUtils.getResourceString(R.string.qy_portal_tab_i_initiated)};
        componentId = getIntent().getStringExtra("componentId");
        selectedTab = getIntent().getIntExtra("selectTab", 0);
        entId = getIntent().getStringExtra("entId");
        recycler = findViewById(R.id.workRecycler);
        tabLayout = findViewById(R.id.workTypeView);
        recycler.addItemDecoration(new ItemDecorationPowerful(LinearLayout.VERTICAL, getColor(R.color.line_level1), 2));
        recycler.setOnRefreshLoadLister(this);
        items = new ArrayList();
        adapter = new WorkBenchAdapter(this, items);
        adapter.entId = entId;
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position, holder) -> onItemClick(view, position, holder));
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            // Per-iteration copy of i, so each anonymous tab entity returns its own title.
            int finalI = i;
            tabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tabTitles[finalI];
                }

                @Override
                public int getTabSelectedIcon() {
                    return R.drawable.qy_portal_tab_img_select;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return R.drawable.qy_portal_tab_img_unselect;
                }
            });
        }
        tabLayout.setTabData(tabEntities);
        // Set before the select listener is attached, so this cannot trigger onTabSelect.
        tabLayout.setCurrentTab(selectedTab);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // selectedTab changes before the reload, so loadData picks the new tab's api and
                // requestTab.
                selectedTab = position;
                recycler.startLoadFirst();
            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabLongClick(int position) {

            }
        });
        // Inflated without a parent and handed to the recycler as its empty-state view.
        ViewGroup emptyView = (ViewGroup) View.inflate(this, R.layout.recycle_empty_ay, null);
        recycler.setEmptyView(emptyView);

        shimmerLayout = findViewById(R.id.shimmerLoadLayout);
        Shimmer.ColorHighlightBuilder builder = new Shimmer.ColorHighlightBuilder();
        builder.setBaseColor(getResources().getColor(R.color.loading_base));
        builder.setHighlightColor(getResources().getColor(R.color.loading_light));
        Shimmer shimmer = ((Shimmer.ColorHighlightBuilder) builder.setDuration(1500L)).build();
        shimmerLayout.setShimmer(shimmer);
    }

    /**
     * Opens the flow detail page for the clicked work item.
     */
    private void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        // position comes from the adapter's click and indexes items directly.
        Object item = items.get(position);
        if (item instanceof WorkBenchTodoItem) {
            WorkBenchTodoItem todoItem = (WorkBenchTodoItem) item;
            FlowParam param = new FlowParam(todoItem.getWorkflow_id());
            param.setEntId(entId);
            param.setTitle(todoItem.getTitle());
            param.setInstanceId(String.valueOf(todoItem.getInstance_id()));
            param.setNodeId(String.valueOf(todoItem.getNode_id()));
            param.setStepId(todoItem.getStep_id());
            param.setReal_handler(todoItem.getReal_handler());

            // The commission status decides the mode. Commissioned items open with action 2 and
            // node judging on; others open with action 0 and the to-do label.
            if (todoItem.getComissioned_to().isStatus()) {
                param.setAction(2);
                param.setNodeJudge(true);
            } else {
                param.setAction(0);
                param.setLabelName(AppResourceUtils.getResourceString(this, R.string.qy_resource_todo_work));
            }

            Navigator.NavigatorHolder.navigator.navigateFlowDetail(param);

        } else if (item instanceof WorkBenchNoTodoItem) {
            WorkBenchNoTodoItem noTodoItem = (WorkBenchNoTodoItem) item;
            FlowParam param = new FlowParam(noTodoItem.getWorkflow_id());
            param.setEntId(entId);
            param.setTitle(noTodoItem.getTitle());
            param.setInstanceId(String.valueOf(noTodoItem.getInstance_id()));
            param.setAction(2);

            // Node id comes from the last current step and step id from the last of the user's own
            // steps. A null or empty list gives an empty id.
            if (noTodoItem.getCurrent_steps() == null || noTodoItem.getCurrent_steps().size() <= 0) {
                param.setNodeId("");
            } else {
                int size = noTodoItem.getCurrent_steps().size();
                param.setNodeId(noTodoItem.getCurrent_steps().get(size - 1).getStep_id());
            }
            if (noTodoItem.getMy_steps() == null || noTodoItem.getMy_steps().size() <= 0) {
                param.setStepId("");
            } else {
                int size = noTodoItem.getMy_steps().size();
                param.setStepId(noTodoItem.getMy_steps().get(size - 1).getStep_id());
            }
            Navigator.NavigatorHolder.navigator.navigateFlowDetail(param);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, the first included, reloads from page 1; onCreate itself starts no load.
        recycler.startLoadFirst();
    }
}
