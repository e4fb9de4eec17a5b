/*
 * Lists the to-do apps of one portal component, 10 per page, in a swipe recycler with
 * pull-to-refresh and load-more; the title and type icon are hidden. onCreate wires the adapter to
 * dataList and configures the shimmer, but the first load starts in the first onResume. Tapping a
 * row stores its position and raises needsRefresh. The next onResume then refetches only that app
 * and either updates its row in place or removes it when it has no entries left. adapter.hidden
 * starts true and turns false once any request returns.
 */
package com.galveza.qy_portal.detail;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.DensityUtil;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.activity.ComponentDetailActivity;
import com.galveza.qy_portal.adapter.TodoAppListAdapter;
import com.galveza.qy_portal.componentdata.TodoAppComponentData;
import com.galveza.qy_portal.data.TodoAppData;
import com.galveza.qy_portal.request.PortalRequests;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.facebook.shimmer.Shimmer;

public class TodoAppComponentDetailActivity extends ComponentDetailActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {
    /**
     * loadNext rolls this back on failure, so a retry asks for the same page again.
     */
    public int page = 1;
    public List<TodoAppData> dataList = new ArrayList<>();
    public AYSwipeRecyclerView recycler;
    public TodoAppListAdapter adapter;
    /**
     * Index in dataList of the last tapped row, or -1 before any tap. onResume reads it only while
     * needsRefresh is true.
     */
    public int selectedPosition = -1;
    /**
     * True until the first onResume, which uses it to start the initial load exactly once.
     */
    public boolean firstLoad = true;
    public boolean needsRefresh = false;
    public String componentId = "";
    public String entId = "";
    public ShimmerLoadLayout shimmerLayout;

    @Override
    public int getContentLayoutId() {
        return R.layout.qy_portal_activity_todo_app_component_detail;
    }

    @Override
    public void loadFirst() {
        page = 1;
        // On an empty first page the existing dataList is cleared. The first flag passed to
        // onFinishRequest is true only on failure, and the second is false only when a page
        // returns no items.
        PortalRequests.getComponentTodoApps(entId, "multiple", componentId, page, 10, new AyResponseCallback<TodoAppComponentData>(){
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                shimmerLayout.stop();
                adapter.hidden = false;
                recycler.onFinishRequest(true, true);
            }

            @Override
            public void onSuccess(TodoAppComponentData data) {
                super.onSuccess(data);
                shimmerLayout.stop();
                adapter.hidden = false;
                dataList.clear();
                if(data.getTodoAppDataList() != null && !data.getTodoAppDataList().isEmpty()) {
                    dataList.addAll(data.getTodoAppDataList());
                    recycler.onFinishRequest(false, true);
                } else {
                    recycler.onFinishRequest(false, false);
                }
            }
        });
    }

    @Override
    public void loadNext() {
        // Example: with page 2 loaded this requests page 3. If that fails, page returns to 2 and
        // the rows already in dataList stay.
        page++;
        PortalRequests.getComponentTodoApps(entId, "multiple", componentId, page, 10, new AyResponseCallback<TodoAppComponentData>(){
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                page--;
                adapter.hidden = false;
                recycler.onFinishRequest(true, true);
            }

            @Override
            public void onSuccess(TodoAppComponentData data) {
                super.onSuccess(data);
                adapter.hidden = false;
                if(data.getTodoAppDataList() != null && !data.getTodoAppDataList().isEmpty()) {
                    dataList.addAll(data.getTodoAppDataList());
                    recycler.onFinishRequest(false, true);
                } else {
                    recycler.onFinishRequest(false, false);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setVisibility(View.GONE);
        componentTypeIcon.setVisibility(View.GONE);
        componentId = getIntent().getStringExtra("componentId");
        entId = getIntent().getStringExtra("entId");
        // TextUtils.isEmpty covers both a missing (null) and an empty extra; either falls back to
        // the cached user enterprise id.
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        recycler = findViewById(R.id.todoAppRecycler);
        recycler.setShowEmpty(false);
        recycler.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        recycler.setEndText(AppResourceUtils.getResourceString(this, R.string.qy_portal_all_loaded));
        recycler.setErrorText(AppResourceUtils.getResourceString(this, R.string.qy_portal_data_load_fail));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TodoAppListAdapter(this, entId, dataList);
        // Stays true until a list request returns, in either callback.
        adapter.hidden = true;
        recycler.setAdapter(adapter);
        recycler.setOnRefreshLoadLister(this);
        adapter.listener = position -> setSelectedPosition(position);
        // Removes the decoration at index 0, if one exists, before the 10 dp bottom spacing is
        // added.
        if(recycler.getRecyclerView().getItemDecorationCount() > 0) {
            recycler.getRecyclerView().removeItemDecorationAt(0);
        }
        recycler.getRecyclerView().addItemDecoration(new SpacingItemDecoration(DensityUtil.dip2px(this, 10.0F)));
        DefaultItemAnimator animator = (DefaultItemAnimator) recycler.getRecyclerView().getItemAnimator();
        // With change animations off, notifyItemChanged in onResume rebinds the row without a
        // cross-fade. The cast and requireNonNull throw if the animator has another type or is
        // absent.
        Objects.requireNonNull(animator).setSupportsChangeAnimations(false);
        shimmerLayout = findViewById(R.id.shimmerLoadLayout);
        Shimmer.ColorHighlightBuilder builder = new Shimmer.ColorHighlightBuilder();
        builder.setBaseColor(getResources().getColor(R.color.loading_base));
        builder.setHighlightColor(getResources().getColor(R.color.loading_light));
        Shimmer shimmer = ((Shimmer.ColorHighlightBuilder) builder.setDuration(1500L)).build();
        shimmerLayout.setShimmer(shimmer);
    }

    @Override
    public String getDefaultTitle() {
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The initial load happens here, not in onCreate.
        if(firstLoad) {
            firstLoad = false;
            recycler.startLoadFirst();
        } else if(selectedPosition != -1 && needsRefresh){
            // selectedPosition must still index dataList here, because it is used without a bounds
            // check.
            String appId = dataList.get(selectedPosition).getAppId();
            showProgress();
            // Requests only this app by id, page 1 with size 1. Whether the result's data list is
            // empty decides between removing and updating the row.
            PortalRequests.getTodoApps(entId, "app", appId, 1, 1, new AyResponseCallback<TodoAppData>(){
                @Override
                public void onFail(ApiException e) {
                    super.onFail(e);
                    hideProgress();
                    ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                    adapter.hidden = false;
                    setNeedsRefresh(false);
                }

                @Override
                public void onSuccess(TodoAppData data) {
                    super.onSuccess(data);
                    hideProgress();
                    adapter.hidden = false;
                    if(data == null || data.getData() == null || data.getData().isEmpty()) {
                        dataList.remove(selectedPosition);
                        adapter.notifyItemRemoved(selectedPosition);
                        // 考虑删除的是最后一项
                        if(selectedPosition != dataList.size()) {
                            // Example: with five rows and position 2 removed, the size becomes 4
                            // and rows 2 and 3 are rebound so their positions update. Removing
                            // position 4 leaves size 4, equal to the position, so this call is
                            // skipped.
                            adapter.notifyItemRangeChanged(selectedPosition, dataList.size() - selectedPosition);
                        }
                    } else {
                        // Copies the fresh work count and entries onto the existing row object,
                        // then redraws only that row.
                        dataList.get(selectedPosition).setWorkCount(data.getWorkCount());
                        dataList.get(selectedPosition).setData(data.getData());
                        adapter.notifyItemChanged(selectedPosition);
                    }
                    setNeedsRefresh(false);
                }
            });
        }

    }

    /**
     * Called by the adapter's listener with the tapped position; flags that row for a refetch on
     * the next resume.
     */
    private void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        setNeedsRefresh(true);
    }

    private void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * Adds a fixed gap below every item, the last one included; the other sides stay zero.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }
}
