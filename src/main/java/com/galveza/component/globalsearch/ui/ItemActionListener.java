/*
 * Handles taps on the rows of the fragment's suggestion list, where each row is the entry at the
 * same index of fragment.searchResults. Colleague entries open the colleague page, app entries go
 * through a jump-type switch, and all other entries start a full search for their keyword. A close
 * tap deletes that keyword from the server history and removes the row locally at once.
 */
package com.galveza.component.globalsearch.ui;

import android.view.View;

import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.galveza.component.globalsearch.adapter.AutoTextAdapter;
import com.galveza.component.globalsearch.api.SearchSuggestionApi;
import com.galveza.component.globalsearch.mapper.EmptyHistoryMapper;
import com.galveza.component.globalsearch.model.SearchTypeItem;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;

public class ItemActionListener implements AutoTextAdapter.AutoTextListener {
    public final SearchFragment fragment;

    public ItemActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        SearchTypeItem searchTypeItem = fragment.searchResults.get(position);
        if ("colleagueSearch".equals(searchTypeItem.type)) {
            AyPrivateServiceUtil.navigateColleagueDetailPage(null, null, false, false, null);
        } else if ("appSearch".equals(searchTypeItem.type)) {
            String entId = null;

            // the jump type is never filled in, so no branch below matches
            String jumpType = null;
            if ("information".equals(jumpType)) {
                InfoParam param = new InfoParam(null);
                param.setEntId(entId);
                AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(param, "");

            } else if ("workflow".equals(jumpType)) {
                FlowParam param = new FlowParam(null);
                param.setEntId(entId);
                AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(param, "");
            } else if ("link".equals(jumpType)) {
                RouterServiceUtil.getAppCenterJumpService().activityJump(null, null);
            }
        } else {
            // The search uses the fragment's current searchType, not the row's own type; with the
            // default filter, a row with keyword abc loads the search for abc with type all.
            fragment.loadSearchUrl(fragment.searchResults.get(position).keyword, fragment.searchType);
        }
    }

    @Override
    public void onCloseClick(View view, int position) {
        // The position is stored on the fragment because the local removal below reads it back
        // from there.
        fragment.clickedPosition = position;
        // The keyword is read before the row is removed, because removal shifts the later rows
        // down by one.
        final String keyword = fragment.searchResults.get(position).keyword;
        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        DeleteRecordCallback callback = new DeleteRecordCallback(fragment);
        // The row disappears right away, without waiting for the server's answer to this request.
        Rx.req(RetrofitManager.create(SearchSuggestionApi.class).deleteSearchHistory(entId, keyword),
                new EmptyHistoryMapper()).subscribe(callback);
        if (fragment.autoTextAdapter != null && fragment.searchResults != null) {
            fragment.searchResults.remove(fragment.clickedPosition);
            fragment.autoTextAdapter.notifyDataSetChanged();
        }
    }
}
