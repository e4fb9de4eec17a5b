/*
 * Handles the reply to one page load of the info list fragment; the reply holds the total count at
 * index 0 and the page's InfoData list at index 1. On success it optionally clears the list,
 * appends the page and records the next page number for the selected date. It then switches
 * between the list with a line divider and the empty view. On failure it stops loading and the
 * refresh spinner, and shows the empty view without a footer.
 */
package com.altano.coreflow.info;

import androidx.core.content.res.ResourcesCompat;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.DrawableRes;
import com.galveza.flowbase.model.InfoData;
import com.seapeak.recyclebundle.RecyclerViewUtils;

import java.util.List;

public class InfoListLoadCallback extends AyResponseCallback<Object[]> {
    public final InfoListFragment2 host;
    public final boolean clear;
    public final int page;

    public InfoListLoadCallback(InfoListFragment2 host, boolean clear, int page) {
        this.host = host;
        this.clear = clear;
        this.page = page;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        InfoListFragment2.setLoading(host, false);
        host.binding.swipeRefreshLayout.setRefreshing(false);
        RecyclerViewUtils.setEmptyView(host.binding.recyclerView, host.headerView);
        RecyclerViewUtils.removeFooterView(host.binding.recyclerView);
    }

    @Override
    public void onSuccess(Object[] o) {
        InfoListFragment2.setLoading(host, false);
        host.binding.swipeRefreshLayout.setRefreshing(false);
        host.totalCount = (Integer) o[0];
        if (clear) {
            host.infoStack.clear();
        }
        // The stored value is one past the loaded page, keyed by the selected date's string; for
        // example, loading page 2 stores 3 under that date.
        int nextPage = page + 1;
        host.pageIndexMap.put(host.selectedDate.toString(), nextPage);
        List<InfoData> infoDataList = (List<InfoData>) o[1];
        // A null or empty page leaves infoStack unchanged; combined with clear this leaves the
        // list empty and leads to the empty-view branch below.
        if (infoDataList != null && infoDataList.size() > 0) {
            host.infoStack.addAll(infoDataList);
        }

        host.adapter.notifyDataSetChanged();

        if (host.infoStack != null && host.infoStack.size() > 0) {
            RecyclerViewUtils.removeEmptyView(host.binding.recyclerView);
            host.divider.setDrawable(ResourcesCompat.getDrawable(host.getResources(), DrawableRes.divider_line, null));
        } else {
            RecyclerViewUtils.setEmptyView(host.binding.recyclerView, host.headerView);
            RecyclerViewUtils.removeFooterView(host.binding.recyclerView);
            host.divider.setDrawable(ResourcesCompat.getDrawable(host.getResources(), DrawableRes.divider_empty, null));
        }
    }
}
