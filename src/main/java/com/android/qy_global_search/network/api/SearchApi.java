/*
 * Static helpers for the global search suggestion calls. Each one builds the request with
 * RetrofitManager, hands it to Rx.req together with a mapper for the reply body, and subscribes
 * the caller's callback. getSuggestions uses toSearchTypes, which checks the status and flattens
 * the reply into one ordered row list for the suggestion adapter.
 */
package com.android.qy_global_search.network.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.http.AyResponse;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.android.qy_global_search.models.AutoCompleteBean;
import com.android.qy_global_search.models.SearchType;
import com.galveza.component.globalsearch.api.SearchSuggestionApi;
import com.galveza.component.globalsearch.mapper.ClearHistoryMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestion requests of the global search page, on the space-{entId}/api2/search/suggestion
 * endpoints.
 */
public class SearchApi {

    /**
     * Suggestions for the typed text as rows: earlier keywords ("document"), then apps
     * ("appSearch"), then colleagues ("colleagueSearch"). A failed status reaches onFail.
     */
    public static void getSuggestions(String entId, String text, AyResponseCallback<List<SearchType>> callback) {
        // toSearchTypes runs on the raw reply body; an ApiException thrown there is what reaches
        // the callback's onFail.
        Rx.req(RetrofitManager.create(SearchSuggestionApi.class).getSuggestions(entId, text), SearchApi::toSearchTypes)
                .subscribe(callback);
    }

    /**
     * Hides one keyword from the search history.
     */
    public static void deleteSearchItem(String entId, String keyword, AyResponseCallback<String> callback) {
        // ClearHistoryMapper turns the reply into the String the callback receives.
        Rx.req(RetrofitManager.create(SearchSuggestionApi.class).deleteSearchHistory(entId, keyword), new ClearHistoryMapper())
                .subscribe(callback);
    }

    private static List<SearchType> toSearchTypes(String body) {
        AyResponse response = JSON.parseObject(body, AyResponse.class);
        // A body that does not parse, or any status other than 200, becomes an ApiException; its
        // message is null when there was no response object.
        if (response == null || response.status != 200) {
            throw new ApiException(response == null ? null : response.msg);
        }
        List<SearchType> rows = new ArrayList<>();
        // A missing result, or one that is not a JSON object such as an array, gives an empty list
        // and not an error.
        if (!(response.result instanceof JSONObject)) {
            return rows;
        }
        AutoCompleteBean bean = ((JSONObject) response.result).toJavaObject(AutoCompleteBean.class);
        if (bean.getDocument() != null) {
            for (String keyword : bean.getDocument()) {
                // History rows carry only the keyword string.
                rows.add(new SearchType(keyword, SearchType.SEARCH_MODE_HISTORY));
            }
        }
        if (bean.getAppSearch() != null) {
            for (AutoCompleteBean.AutoCompleteAppBean app : bean.getAppSearch()) {
                // App and colleague rows keep the whole bean for the tap handler, and their name
                // is copied so the adapter can show it.
                SearchType row = new SearchType(app, SearchType.SEARCH_MODE_APP);
                row.setName(app.getName());
                rows.add(row);
            }
        }
        if (bean.getColleagueSearch() != null) {
            for (AutoCompleteBean.AutoCompleteStaffBean staff : bean.getColleagueSearch()) {
                SearchType row = new SearchType(staff, SearchType.SEARCH_MODE_STAFF);
                row.setName(staff.getName());
                rows.add(row);
            }
        }
        // Order is history, then apps, then colleagues; e.g. two keywords, one app and one
        // colleague give four rows in that order.
        return rows;
    }
}
