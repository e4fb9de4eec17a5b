/*
 * Handles a tap on a search category. It moves the highlight to the tapped position, then sets the
 * search field's hint and the fragment's searchType from that category's dataType. Nothing happens
 * while the adapter has no host or the fragment has no typeAdapter.
 */
package com.galveza.component.globalsearch.adapter;

import android.view.View;

import com.galveza.component.globalsearch.R;
import com.galveza.component.globalsearch.ui.SearchFragment;

public class SearchTypeClickListener implements View.OnClickListener {

    public final SearchTypeAdapter adapter;
    public final int position;

    public SearchTypeClickListener(SearchTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SearchTypeAdapter.SearchTypeHost host = adapter.host;
        if (host != null) {
            SearchFragment fragment = (SearchFragment) host;
            if (fragment.typeAdapter != null) {
                fragment.typeAdapter.selectedPosition = position;
                // A full refresh rebinds every row. That lights up the new row and clears the old
                // highlight without tracking the previous position.
                fragment.typeAdapter.notifyDataSetChanged();
                // The type is read from the fragment's searchTypes list, so that list must match
                // the adapter's rows index for index. A null dataType throws in the switch.
                String type = fragment.searchTypes.get(position).dataType;
                switch (type) {
                    case "all"://全部
                    // default shares the "all" branch no matter where it is placed. So an unknown
                    // type such as "document" gets the general hint and searchType "all".
                    default:
                        fragment.searchView.editText.setHint(R.string.qy_resource_search);
                        fragment.searchType = "all";
                        break;
                    case "appSearch"://应用中心
                        fragment.searchView.editText.setHint(R.string.qy_global_search_search_hint_app);
                        fragment.searchType = "appSearch";
                        break;
                    case "colleagueSearch"://同事录
                        fragment.searchView.editText.setHint(R.string.qy_global_search_search_hint_colleagues);
                        fragment.searchType = "colleagueSearch";
                        break;
                    case "flowSearch"://业务数据
                        fragment.searchView.editText.setHint(R.string.qy_global_search_search_hint_business_data);
                        fragment.searchType = "flowSearch";
                        break;
                    case "tableSearch"://统计图表
                        fragment.searchView.editText.setHint(R.string.qy_global_search_search_hint_chart);
                        fragment.searchType = "tableSearch";
                        break;
                }
            }
        }
    }
}
