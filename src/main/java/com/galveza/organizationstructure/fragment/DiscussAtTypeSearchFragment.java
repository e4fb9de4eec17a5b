/*
 * Runs a paged search, 20 rows per page, for one item type into a list that loads more when
 * scrolled to its end. search resets pageIndex to 1 and calls searchRemote. searchRemote stores
 * the org and keyword in queryText and queryCode so that loadNext can ask for the next page with
 * the same parameters. A reply is used only while its keyword still equals queryCode. On success
 * the first page clears the list, pageIndex advances, and showSearchResult appends the rows and
 * keeps loading enabled while fewer rows than the server's count are shown.
 */
package com.galveza.organizationstructure.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.BaseDiscusAtSearchItem;
import com.altano.appresource.entity.DiscussAtChatGroupItem;
import com.altano.appresource.entity.DiscussAtRoleGroupItem;
import com.altano.appresource.entity.DiscussAtUserItem;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.SearchSuperView;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.organizationstructure.DrawableRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.activity.QuickSelectMember2Activity;
import com.galveza.organizationstructure.adapter.DiscussAtSearchAdapter;
import com.galveza.organizationstructure.net.OrgSearchLoader;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The list calls loadNext when the user reaches the end. loadFirst does nothing because only
 * end-loading is enabled.
 */
public class DiscussAtTypeSearchFragment extends OrgBaseFragment implements AYSwipeRecyclerView.OnRefreshLoadListener {

    //父Activity传递的数据
    private SearchSuperView searchView;                       //用于显示搜索状态和读取输入的关键字
    private List<BaseDiscusAtSearchItem> selectedItems;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    private DiscussAtSearchAdapter.OnItemCheckListener adapterListener;
    /**
     * One of "群组", "角色组" or "联系人". It is passed to the loader as the type and picks the entity
     * class for parsed rows, and a row of any other type is skipped.
     */
    private String itemType; //搜索的类型

    //当前Fragment搜索结果的数据源
    private List<BaseDiscusAtSearchItem> resultItems = new ArrayList<>();

    //组件View
    private AYSwipeRecyclerView recyclerView;

    //列表适配器/刷新上拉动作中的依赖数据
    private DiscussAtSearchAdapter adapter;
    /**
     * The last org and keyword requested. queryCode also tells callbacks whether they belong to
     * the latest search.
     */
    private String queryText = "";
    private String queryCode = "";
    /**
     * The 1-based page to request next. search resets it, and only a successful reply advances it.
     */
    private int pageIndex = 1;
    /**
     * The server's total match count from the latest reply, compared with the row count to decide
     * whether more pages remain.
     */
    private int totalCount = 0;

    public DiscussAtTypeSearchFragment() {}

    public DiscussAtTypeSearchFragment(
            String itemType,
            SearchSuperView searchView,
            BaseRecyclerAdapter.OnItemClickListener itemClickListener,
            DiscussAtSearchAdapter.OnItemCheckListener adapterListener,
            List<BaseDiscusAtSearchItem> selectedItems
    ) {
        this.itemType = itemType;
        this.searchView = searchView;
        this.itemClickListener = itemClickListener;
        this.adapterListener = adapterListener;
        this.selectedItems = selectedItems;
    }

    @Override
    public void refreshData() {
        if (recyclerView != null&&adapter!=null)
            recyclerView.onFinishRequest(false, false);
    }

    /**
     * ONLY_END enables load-more at the bottom without pull-to-refresh. As in the combined
     * fragment, the keyboard closes when dragging starts.
     */
    private void init() {
        adapter = new DiscussAtSearchAdapter(getActivity(), resultItems, selectedItems);
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
        recyclerView.setAdapter(adapter);
        recyclerView.setShowEmpty(true);
        recyclerView.setOnRefreshLoadLister(this);
        recyclerView.setOnItemClickListener(itemClickListener);
        recyclerView.setEmptyType(DrawableRes.emptySearch, AppResourceUtils.getResourceString(StringIds.searchNoResult));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    DiscussAtTypeSearchFragment.this.closeSoftKeyboard();
                }
            }
        });
        adapter.setKeyword(searchView.editText.getText().toString());
        adapter.setListener(adapterListener);
    }

    private void loadEmpty() {
        // Shows the empty-input hint with no image (0) until a keyword is entered.
        recyclerView.setEmptyType(0, AppResourceUtils.getResourceString(StringIds.searchEmptyHint));
        recyclerView.onFinishRequest(false, false);
    }

    @Override
    public void loadNext() {
        // pageIndex already points at the page after the last successful one, so this fetches the
        // next page for the same query.
        searchRemote(queryText, queryCode);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(LayoutIds.fragmentDiscussAtTypeSearch);
        recyclerView = (AYSwipeRecyclerView) findViewById(ViewIds.recyclerView);
        if (searchView == null && getActivity() != null) {
            searchView = ((QuickSelectMember2Activity)getActivity()).getSearchView();
        }
        if (itemClickListener == null && getActivity() != null) {
            itemClickListener = ((QuickSelectMember2Activity)getActivity()).getClickListener();
        }
        // Restores the type saved in onSaveInstanceState when the fragment is recreated through
        // the no-arg constructor.
        if (itemType == null && savedInstanceState != null) {
            itemType = savedInstanceState.getString("itemType");
        }
        init();
        loadEmpty();
    }

    @Override
    public void search(final String searchOrg, final String keyword) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(keyword)) {
                    // An empty keyword clears the list and shows the hint.
                    showSearchResult("", null, false);
                } else {
                    // Blanks the empty view while the request is in flight, so no "no result"
                    // message shows before the reply arrives.
                    recyclerView.setEmptyType(0, "");
                    searchView.showSearching();
                    // Restarting at page 1 makes the first reply clear the old rows.
                    pageIndex = 1;
                    searchRemote(searchOrg, keyword);
                }
            }
        });
    }

    private void searchRemote(String searchOrg, final String keyword) {
        queryText = searchOrg;
        queryCode = keyword;
        OrgSearchLoader.searchOrg(searchOrg, keyword, pageIndex, 20, itemType, new AyResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                if (!keyword.equals(queryCode)) return;
                List<BaseDiscusAtSearchItem> list = new ArrayList<>();
                JSONArray array = result.getJSONArray("data");
                totalCount = result.getIntValue("count");
                for (int i = 0; i < array.size(); i++) {
                    switch (itemType) {
                        case "群组":
                            DiscussAtChatGroupItem item = JSON.parseObject(array.getString(i), DiscussAtChatGroupItem.class);
                            list.add(item);
                            break;
                        case "角色组":
                            DiscussAtRoleGroupItem item2 = JSON.parseObject(array.getString(i), DiscussAtRoleGroupItem.class);
                            list.add(item2);
                            break;
                        case "联系人":
                            DiscussAtUserItem item3 = JSON.parseObject(array.getString(i), DiscussAtUserItem.class);
                            list.add(item3);
                            break;
                    }
                }
                // The first page replaces the rows and later pages append to them. The increment
                // comes after, so the next loadNext requests the following page.
                if (pageIndex == 1) resultItems.clear();
                pageIndex++;
                // An empty page is treated as the end of the results.
                showSearchResult(keyword, list, list.size() == 0);
            }
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                if (!keyword.equals(queryCode)) return;
                // A failure stops further loading without advancing pageIndex. Rows already loaded
                // stay, unless this was page 1.
                if (pageIndex == 1) resultItems.clear();
                showSearchResult(keyword, new ArrayList<BaseDiscusAtSearchItem>(), true);
            }
        });
    }

    /**
     * Sets the empty view (hint for an empty keyword, no-result image and text otherwise) and then
     * drops the reply if the input has changed. allLoaded or a null result stops loading, and null
     * also clears the list. Otherwise the rows are appended and more can load while rows <
     * totalCount. With totalCount 45, pages give 20, then 40, then 45 rows, and only the third
     * stops loading.
     */
    private void showSearchResult(String keyword, @Nullable List<BaseDiscusAtSearchItem> searchResult, boolean allLoaded) {
        searchView.hideSearching();
        adapter.setKeyword(keyword);
        recyclerView.setEmptyType(keyword.equals("") ? 0 : DrawableRes.emptySearch, keyword.equals("") ? AppResourceUtils.getResourceString(StringIds.searchEmptyHint) : AppResourceUtils.getResourceString(StringIds.searchNoResult));
        if (!keyword.equals(searchView.editText.getText().toString())) {
            return;
        }
        if (allLoaded || searchResult == null) {
            if (searchResult == null) resultItems.clear();
            recyclerView.onFinishRequest(false, false);
            return;
        }
        resultItems.addAll(searchResult);
        recyclerView.onFinishRequest(false, resultItems.size() < totalCount);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps itemType across recreation, because the no-arg constructor does not set it.
        outState.putString("itemType", itemType);
    }

    @Override
    public void loadFirst() {}
}
