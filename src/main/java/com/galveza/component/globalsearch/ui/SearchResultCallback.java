package com.galveza.component.globalsearch.ui;

import android.text.TextUtils;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.component.globalsearch.model.SearchTypeItem;

import java.util.List;

/**
 * Replaces the fragment's suggestion rows with a response from getSuggestions.
 */
public class SearchResultCallback extends AyResponseCallback<List<SearchTypeItem>> {
    public final SearchFragment fragment;

    public SearchResultCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<SearchTypeItem> searchTypeList) {
        super.onSuccess(searchTypeList);
        // The box is re-read when the response arrives. If it was cleared meanwhile, or the list
        // is null or empty, the rows are emptied. Responses are not matched to their keyword, so
        // the last one to arrive wins.
        String keyword = fragment.searchView.editText.getText().toString();
        if (null != searchTypeList && !TextUtils.isEmpty(keyword) && searchTypeList.size() > 0) {
            fragment.searchResults.clear();
            fragment.searchResults.addAll(searchTypeList);
            if (null != fragment.autoTextAdapter) {
                fragment.autoTextAdapter.notifyDataSetChanged();
            }
        } else {
            if (null != fragment.autoTextAdapter) {
                fragment.searchResults.clear();
                fragment.autoTextAdapter.notifyDataSetChanged();
            }
        }
    }
}
