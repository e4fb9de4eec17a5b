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
    /** The box's text when the request was sent. */
    private final String sentKeyword;

    public SearchResultCallback(SearchFragment fragment) {
        this.fragment = fragment;
        this.sentKeyword = fragment.searchView.editText.getText().toString();
    }

    @Override
    public void onSuccess(List<SearchTypeItem> searchTypeList) {
        super.onSuccess(searchTypeList);
        // The box is re-read when the response arrives. A response for text the box no longer
        // holds is dropped, so an older request cannot replace newer rows. If the list is null or
        // empty, the rows are emptied.
        String keyword = fragment.searchView.editText.getText().toString();
        if (!keyword.equals(sentKeyword)) {
            return;
        }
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
