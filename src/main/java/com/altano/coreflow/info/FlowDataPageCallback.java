/*
 * Handles one page of flow data for the date-based info list fragment. Both outcomes clear the
 * loading flag and the refresh spinner. On success it stores the total count, clears the flow
 * stack on refresh and then extends it, and records the next page number for the selected date. It
 * then switches between the list and the empty view, with the matching divider.
 */
package com.altano.coreflow.info;

import androidx.core.content.res.ResourcesCompat;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.DrawableRes;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.util.FlowUtil;
import com.seapeak.recyclebundle.RecyclerViewUtils;

import java.util.List;

public class FlowDataPageCallback extends AyResponseCallback<Object[]> {

    public final InfoListFragment2 fragment;
    public final boolean refresh;
    /**
     * The page index that was requested; the next page to load is this plus one.
     */
    public final int page;

    public FlowDataPageCallback(InfoListFragment2 fragment, boolean refresh, int page) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.page = page;
    }

    @Override
    public void onSuccess(Object[] data) {
        InfoListFragment2.setLoading(this.fragment, false);
        fragment.binding.swipeRefreshLayout.setRefreshing(false);
        // Reply layout: index 0 is the total count and index 1 is the rows.
        this.fragment.totalCount = (int) data[0];
        List<FlowData> list = (List<FlowData>) data[1];
        //如果是刷新数据就要清空数据并重新加载
        if (refresh) {
            fragment.flowStack.clear();
        }
        int tempPage = page + 1;
        //存储下当前日期的页码值
        fragment.pageIndexMap.put(fragment.selectedDate.toString(), tempPage);
        FlowUtil.setFieldColor(list);

        if (list.size() > 0) {
            fragment.flowStack.addAll(list);
        }
        // The adapter is notified even when nothing was added, so a refresh that cleared the stack
        // redraws empty.
        fragment.adapter.notifyDataSetChanged();
        //有数据时移除空视图，否则显示空视图
        if (fragment.flowStack != null && fragment.flowStack.size() > 0) {
            RecyclerViewUtils.removeEmptyView(fragment.binding.recyclerView);
            fragment.divider.setDrawable(ResourcesCompat.getDrawable(fragment.getResources(), DrawableRes.listDivider, null));

        } else {
            RecyclerViewUtils.setEmptyView(fragment.binding.recyclerView, fragment.headerView);
            RecyclerViewUtils.removeFooterView(fragment.binding.recyclerView);
            fragment.divider.setDrawable(ResourcesCompat.getDrawable(fragment.getResources(), DrawableRes.emptyListDivider, null));
        }
    }

    @Override
    public void onFail(ApiException e) {
        InfoListFragment2.setLoading(this.fragment, false);
        fragment.binding.swipeRefreshLayout.setRefreshing(false);
        // On failure the empty view is shown, and the flow stack is left as it was.
        RecyclerViewUtils.setEmptyView(fragment.binding.recyclerView, fragment.headerView);
        RecyclerViewUtils.removeFooterView(fragment.binding.recyclerView);
    }
}
