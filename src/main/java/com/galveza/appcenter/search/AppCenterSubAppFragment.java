/*
 * Builds the second-level app list for one parent app passed in the arguments under mainApp. It
 * flattens the parent's child groups into sub-title, app and divider rows in listItems. Both
 * AllAppListAdapter and AppSpanSizeLookup read that list, and the rows are laid out in a 4- or
 * 6-column grid under a search header. Tapping the header's search bar opens the search activity.
 */
package com.galveza.appcenter.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.altano.appresource.BaseFragment2;
import com.altano.appresource.view.SearchBarView;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.ScreenUtils;
import com.galveza.appcenter.AppCenterSearchActivity;
import com.galveza.appcenter.R;
import com.galveza.appcenter.adapter.AllAppListAdapter;
import com.galveza.appcenter.models.AppCenterAppItemEntity;
import com.galveza.appcenter.models.AppCenterAppListItem;
import com.galveza.appcenter.models.AppCenterDividerListItem;
import com.galveza.appcenter.models.AppCenterListItem;
import com.galveza.appcenter.models.AppCenterSubTitleListItem;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表第二层页面，显示搜索框和列表项
 * 分组之间使用分割线
 */

public class AppCenterSubAppFragment extends BaseFragment2 {

    public SearchBarView searchBar;
    public AYSwipeRecyclerView recyclerView;
    public View searchHeadView;

    public AppCenterAppItemEntity mainApp;
    /**
     * Both the adapter and AppSpanSizeLookup read this same list object, so its contents decide
     * both the rows and their spans.
     */
    public List<AppCenterListItem> listItems = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_appcenter_fragment_sub_app_list);


        if (getArguments() != null) {
            mainApp = getArguments().getParcelable("mainApp");
        }


        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        // The adapter is created around the still-empty list; rows are added below into the same
        // list object.
        AllAppListAdapter adapter = new AllAppListAdapter(listItems);
        recyclerView.setAdapter(adapter);
        // The head view sits at position 0, which AppSpanSizeLookup subtracts when mapping
        // positions to listItems.
        recyclerView.setHeadView(createHeadView());
        recyclerView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.qy_appcenter_fragment_app_sub_empty, null));


        // 屏幕能容纳6个80dp宽的项时每行显示6个，否则显示4个
        int spanCount = 4;
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        // Integer division counts whole 80dp columns: a 1080px screen at 3x density holds 1080 /
        // 240 = 4, so 4 columns; 2048px at 2x gives 2048 / 160 = 12, so 6.
        if (screenWidth / ScreenUtils.dp2px(getActivity(), 80) >= 6) {
            spanCount = 6;
        }

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new AppSpanSizeLookup(this, layoutManager));
        recyclerView.setLayoutManager(layoutManager);

        // 将已有数据转换为列表item
        listItems.clear();
        // Example: three groups, the first untitled with two apps and the others titled with one
        // app each, give app, app, divider, title, app, divider, title, app.
        for (int i = 0; i < mainApp.getChildren().size(); i++) {
            AppCenterAppItemEntity subTitle = mainApp.getChildren().get(i);
            if (TextUtils.isEmpty(subTitle.getName())) {
                // 没有标题的分组，直接存入子项
                for (AppCenterAppItemEntity subApp : subTitle.getChildren()) {
                    AppCenterAppListItem item = new AppCenterAppListItem(subApp);
                    listItems.add(item);
                }
            } else {
                // 存入标题
                AppCenterSubTitleListItem item = new AppCenterSubTitleListItem(subTitle.getId(), subTitle.getName());
                listItems.add(item);
                // 存入子项
                for (AppCenterAppItemEntity subApp : subTitle.getChildren()) {
                    listItems.add(new AppCenterAppListItem(subApp));
                }
            }
            if (i != mainApp.getChildren().size() - 1) {
                // 添加分割线item，但是最后一项后不加分割线
                listItems.add(new AppCenterDividerListItem());
            }
        }

        if (searchHeadView != null) {
            // The search header is hidden when no rows were built.
            searchHeadView.setVisibility(listItems.isEmpty() ? View.GONE : View.VISIBLE);
        }

        // Runs last, after listItems holds every row.
        recyclerView.onFinishRequest(false, false);
    }

    /**
     * Keeps the inflated header in searchHeadView so onViewCreated can later toggle its
     * visibility.
     */
    public final View createHeadView() {
        searchHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.qy_appcenter_fragment_sub_app_head, null);
        searchBar = searchHeadView.findViewById(R.id.app_center_list_search);
        searchBar.setOnClickListener(this::onSearchClick);
        return searchHeadView;
    }


    private void onSearchClick(View view) {
        // 防重复点击
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        // overridePendingTransition must follow startActivity directly to apply; the 0 means the
        // current page plays no exit animation.
        startActivity(new Intent(getActivity(), AppCenterSearchActivity.class));
        //设置搜索页的进入动画
        requireActivity().overridePendingTransition(R.anim.search_in, 0);
    }
}
