/*
 * Runs a combined search for contacts and, when enabled, chat groups and role groups, and shows at
 * most three hits per type in one list under a fixed "all participants" row. search defers its
 * work through a Handler. An empty keyword resets the list. Otherwise searchRemote bumps
 * searchGeneration, sets pendingRequests to the number of types to query and fires one request per
 * type. Each current-generation callback refills its own per-type list, and the callback that
 * brings pendingRequests to zero merges the lists in a fixed order and passes them to
 * showSearchResult.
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
import com.altano.appresource.entity.DiscussAtAllParticipantsItem;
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
import com.galveza.organizationstructure.model.DiscussAtMoreItem;
import com.galveza.organizationstructure.model.DiscussAtTitleItem;
import com.galveza.organizationstructure.net.OrgSearchLoader;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论@搜索结果的Fragment
 * 宿主为{@link QuickSelectMember2Activity}
 *
 */

public class DiscussAtSearchFragment extends OrgBaseFragment {

    //组件View
    private AYSwipeRecyclerView recyclerView;

    //父Activity传递的数据
    private SearchSuperView searchView;                       //用于显示搜索状态和读取输入的关键字
    /**
     * Handed to the adapter as the same list reference, so the adapter sees whatever the host puts
     * in it.
     */
    private List<BaseDiscusAtSearchItem> preselectedItems;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    private DiscussAtSearchAdapter.OnItemCheckListener adapterListener;

    //搜索要传参
    private boolean includeChatGroups;
    private boolean includeRoleGroups;
    /**
     * Used only as the id of the all-participants row built in addAllAccessItem.
     */
    private String allAccessId;   //所有参与人条目的ID

    //列表数据源
    private DiscussAtSearchAdapter adapter;   //列表适配器
    /**
     * searchRemote sets this to the number of requests it issues (1 to 3). Each current-generation
     * callback decrements it, and the merge runs only when it reaches zero.
     */
    private int pendingRequests=0;               //等待三种请求结果的数量
    /**
     * Incremented at the start of every remote search. Each request captures the value, and
     * callbacks from an older search return before touching pendingRequests or the per-type lists.
     */
    private int searchGeneration=0;
    /**
     * Backing list of the adapter. It always starts with the all-participants row and an empty
     * separator item, followed by the merged search rows.
     */
    private final List<BaseDiscusAtSearchItem> resultItems = new ArrayList<>();

    /**
     * Each per-type list holds an optional title, the returned rows and an optional "more" row.
     * The lists are kept until every pending request is done, so they can be merged in the order
     * users, chat groups, role groups.
     */
    private final List<BaseDiscusAtSearchItem> userItems = new ArrayList<>();
    private final List<BaseDiscusAtSearchItem> chatGroupItems = new ArrayList<>();
    private final List<BaseDiscusAtSearchItem> roleGroupItems = new ArrayList<>();

    /**
     * With this constructor the fields stay unset. onViewCreated then takes the search view and
     * click listener from the host activity, but the other constructor arguments keep their
     * defaults.
     */
    public DiscussAtSearchFragment() {}

    /**
     * includeChatGroups and includeRoleGroups decide which of the three type requests searchRemote
     * issues. Users are always requested.
     */
    public DiscussAtSearchFragment(
            SearchSuperView searchView,
            BaseRecyclerAdapter.OnItemClickListener itemClickListener,
            DiscussAtSearchAdapter.OnItemCheckListener adapterListener,
            List<BaseDiscusAtSearchItem> preselectedItems,
            String allAccessId,
            boolean includeChatGroups, boolean includeRoleGroups
    ) {
        this.searchView = searchView;
        this.itemClickListener = itemClickListener;
        this.adapterListener = adapterListener;
        this.preselectedItems = preselectedItems;
        this.allAccessId = allAccessId;
        this.includeChatGroups = includeChatGroups;
        this.includeRoleGroups = includeRoleGroups;
    }

    /**
     * Only redraws once init has run, which is when both the view and the adapter exist.
     */
    @Override
    public void refreshData(){
        if (recyclerView != null&&adapter!=null)
            recyclerView.onFinishRequest(false, false);
    }

    /**
     * Seeds the all-participants rows before creating the adapter, so they show before any search.
     * Swiping is disabled because this list never pages. Needs recyclerView and searchView to be
     * set already, since it reads the current input text for the adapter's keyword.
     */
    private void init(){
        addAllAccessItem();
        adapter=new DiscussAtSearchAdapter(getActivity(), resultItems,preselectedItems);
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        recyclerView.setAdapter(adapter);
        recyclerView.setShowEmpty(true);
        recyclerView.setOnItemClickListener(itemClickListener);
        recyclerView.setEmptyType(DrawableRes.emptySearch, AppResourceUtils.getResourceString(StringIds.searchNoResult));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Hides the keyboard as soon as the user starts dragging the list.
                    DiscussAtSearchFragment.this.closeSoftKeyboard();
                }
            }
        });
        adapter.setKeyword(searchView.editText.getText().toString());
        adapter.setListener(adapterListener);
    }

    /**
     * Appends the all-participants row and an empty BaseDiscusAtSearchItem used as a separator.
     * The contains check relies on the item's equals and keeps a repeated call from adding a
     * second pair.
     */
    private void addAllAccessItem() {
        DiscussAtAllParticipantsItem allParticipantsItem = new DiscussAtAllParticipantsItem();
        allParticipantsItem.setId(allAccessId);
        allParticipantsItem.setName(AppResourceUtils.getResourceString(StringIds.allParticipants));
        allParticipantsItem.setType("allAccess");
        if (!resultItems.contains(allParticipantsItem)) {
            resultItems.add(allParticipantsItem);
            resultItems.add(new BaseDiscusAtSearchItem());
        }
    }

    //搜索结束, 更新列表
    private void showSearchResult(String keyword,List<BaseDiscusAtSearchItem> searchResult) {
        // A response whose keyword no longer matches the input is dropped, so a slow reply cannot
        // replace the rows of a newer search. The spinner and the adapter's keyword are left as
        // they are.
        if (!keyword.equals(searchView.editText.getText().toString())) { return; }
        searchView.hideSearching();
        adapter.setKeyword(keyword);
        // Clearing and then re-adding keeps the header rows first. A null searchResult, as on the
        // empty-keyword path, leaves only the header.
        resultItems.clear();
        addAllAccessItem();
        if (searchResult!=null) resultItems.addAll(searchResult);
        // Ends the request state with no further page, matching the disabled swipe mode.
        recyclerView.onFinishRequest(false, false);
    }

    /**
     * Shows the initial list on creation, which holds only the header rows from init.
     */
    private void loadEmpty() {recyclerView.onFinishRequest(false, false);}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(LayoutIds.fragmentDiscussAtSearch);
        recyclerView = (AYSwipeRecyclerView) findViewById(ViewIds.recyclerView);
        // Fallback for the no-arg constructor. The cast assumes the host is
        // QuickSelectMember2Activity.
        if (searchView == null && getActivity() != null) {
            searchView = ((QuickSelectMember2Activity)getActivity()).getSearchView();
        }
        if (itemClickListener == null && getActivity() != null) {
            itemClickListener = ((QuickSelectMember2Activity)getActivity()).getClickListener();
        }
        init();
        loadEmpty();
    }

    /**
     * Asks for page 1 with a page size of 3, so each section shows at most three rows. The
     * response's count is the total match count used for the "more" row.
     */
    private void request(final String searchOrg, final String keyword, final String type) {
        final int generation = searchGeneration;
        OrgSearchLoader.searchOrg(searchOrg, keyword, 1, 3, type, new AyResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // A stale reply returns before the decrement, so the pendingRequests of a newer
                // search is left intact.
                if (generation != searchGeneration) return;
                pendingRequests--;
                JSONArray array = result.getJSONArray("data");
                int count = result.getIntValue("count");
                // Matches the type strings passed in searchRemote, and each branch parses rows
                // into that type's entity class.
                switch (type) {
                    case "联系人":
                        userItems.clear();
                        // A section title is added only when the server reports at least one
                        // match.
                        if (count > 0) userItems.add(new DiscussAtTitleItem(AppResourceUtils.getResourceString(StringIds.userTitle)));
                        for (int i = 0; i < array.size(); i++) {
                            DiscussAtUserItem item = JSON.parseObject(array.getString(i), DiscussAtUserItem.class);
                            userItems.add(item);
                        }
                        // The "more" row appears only when the total exceeds the three rows shown,
                        // and its label caps at "99+". For example, count 12 gives "12" and count
                        // 250 gives "99+". The first argument (1, 2 or 3) marks the users, chat
                        // groups or role groups section.
                        if (count > 3) {
                            String txt = String.format(AppResourceUtils.getResourceString(StringIds.userMoreFormat), count > 99 ? "99+" : String.valueOf(count));
                            userItems.add(new DiscussAtMoreItem(1, txt));
                        }
                        break;
                    case "群组":
                        chatGroupItems.clear();
                        if (count > 0) chatGroupItems.add(new DiscussAtTitleItem(AppResourceUtils.getResourceString(StringIds.chatGroupTitle)));
                        for (int i = 0; i < array.size(); i++) {
                            DiscussAtChatGroupItem item = JSON.parseObject(array.getString(i), DiscussAtChatGroupItem.class);
                            chatGroupItems.add(item);
                        }
                        if (count > 3) {
                            String txt = String.format(AppResourceUtils.getResourceString(StringIds.chatGroupMoreFormat), count > 99 ? "99+" : String.valueOf(count));
                            chatGroupItems.add(new DiscussAtMoreItem(2, txt));
                        }
                        break;
                    case "角色组":
                        roleGroupItems.clear();
                        if (count > 0) roleGroupItems.add(new DiscussAtTitleItem(AppResourceUtils.getResourceString(StringIds.roleGroupTitle)));
                        for (int i = 0; i < array.size(); i++) {
                            DiscussAtRoleGroupItem item = JSON.parseObject(array.getString(i), DiscussAtRoleGroupItem.class);
                            roleGroupItems.add(item);
                        }
                        if (count > 3) {
                            String txt = String.format(AppResourceUtils.getResourceString(StringIds.roleGroupMoreFormat), count > 99 ? "99+" : String.valueOf(count));
                            roleGroupItems.add(new DiscussAtMoreItem(3, txt));
                        }
                        break;
                }
                // Only the last reply merges. Each non-empty section is followed by an empty
                // separator item. For example, users with a title, 3 rows and a "more" row (5
                // items), no chat groups, and role groups with a title and 2 rows give 5 + 1 + 3 +
                // 1 = 10 items.
                if (pendingRequests == 0) {
                    List<BaseDiscusAtSearchItem> list = new ArrayList<>();
                    list.addAll(userItems);
                    if (userItems.size() != 0) list.add(new BaseDiscusAtSearchItem());
                    list.addAll(chatGroupItems);
                    if (chatGroupItems.size() != 0) list.add(new BaseDiscusAtSearchItem());
                    list.addAll(roleGroupItems);
                    if (roleGroupItems.size() != 0) list.add(new BaseDiscusAtSearchItem());
                    showSearchResult(keyword,list);
                }
            }
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // A failed type's list is cleared, so it adds no rows to the merge.
                if (generation != searchGeneration) return;
                if ("联系人".equals(type)) userItems.clear();
                else if ("群组".equals(type)) chatGroupItems.clear();
                else if ("角色组".equals(type)) roleGroupItems.clear();
                // A failure still counts toward completion, so when it is the last reply the other
                // types' results are still shown.
                pendingRequests--;
                if (pendingRequests == 0) {
                    List<BaseDiscusAtSearchItem> list = new ArrayList<>();
                    list.addAll(userItems);
                    if (userItems.size() != 0) list.add(new BaseDiscusAtSearchItem());
                    list.addAll(chatGroupItems);
                    if (chatGroupItems.size() != 0) list.add(new BaseDiscusAtSearchItem());
                    list.addAll(roleGroupItems);
                    if (roleGroupItems.size() != 0) list.add(new BaseDiscusAtSearchItem());
                    showSearchResult(keyword,list);
                }
            }
        });
    }

    //输入关键字后执行搜索
    @Override
    public void search( final String searchOrg, final String keyword) {
        // The Handler post defers the search to a later message-loop turn instead of running it
        // inside the caller.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(keyword)) {
                    // Resets to just the header rows, and only when the input box is also empty,
                    // because showSearchResult drops mismatched keywords.
                    showSearchResult("",null);
                } else {
                    // The spinner is hidden in showSearchResult, which happens only for a reply
                    // matching the current input.
                    searchView.showSearching();
                    searchRemote(searchOrg, keyword);
                }
            }
        });
    }

    //三种类型分别搜索 / 合并结果后仅显示三个条目
    private void searchRemote(String searchOrg,String keyword) {
        // The bump comes before any request is issued, so every callback of the previous search
        // sees a different generation and is ignored.
        searchGeneration++;
        if (includeChatGroups && includeRoleGroups) {
            pendingRequests = 3;
            request(searchOrg, keyword, "联系人");
            request(searchOrg, keyword, "群组");
            request(searchOrg, keyword, "角色组");
        } else if (includeChatGroups) {
            pendingRequests = 2;
            request(searchOrg, keyword, "联系人");
            request(searchOrg, keyword, "群组");
        } else if (includeRoleGroups) {
            pendingRequests = 2;
            request(searchOrg, keyword, "联系人");
            request(searchOrg, keyword, "角色组");
        } else {
            pendingRequests = 1;
            request(searchOrg, keyword, "联系人");
        }
    }
}
