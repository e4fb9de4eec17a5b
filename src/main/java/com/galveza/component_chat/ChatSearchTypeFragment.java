/*
 * Searches one type of target (contacts, groups, or function and system resources) by keyword and
 * pages the results into a swipe list. search() resets paging and sends one request through
 * searchRemote, or, when typeName is the function resource string, two requests through
 * searchFunction whose rows are pooled in functionResult until requestCheck reaches zero. loadNext
 * repeats the last search for the next page using tempEntId and tempFilter. showSearchResult drops
 * responses whose keyword no longer matches the search box, appends rows to data and works out
 * from the server counts whether more pages exist. Sticky subscription events update the status of
 * a matching FunctionItem in place.
 */
package com.galveza.component_chat;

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
import com.altano.appresource.entity.event.SystemSubscribeEvent;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter2.SearchAdapter;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.models.search.GroupItem;
import com.galveza.component_chat.models.search.UserItem;
import com.galveza.component_chat.view.SearchWithEntView;
import com.galveza.organizationstructure.models.FunctionItem;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 系统类型－查找页面
 */
public class ChatSearchTypeFragment extends ChatBaseFragment implements AYSwipeRecyclerView.OnRefreshLoadListener {
    /**
     * Rows backing the adapter. Page 1 responses clear it first and later pages append to it, so
     * its size is compared with the server totals to decide whether to offer loading more.
     */
    private List<Object> data = new ArrayList<>();
    private SearchAdapter adapter;
    private AYSwipeRecyclerView listView;
    private SearchWithEntView searchView;
    //主动查找系统时数据暂时不显示，需要和功能模块结果合并后一起显示
    private List<Object> functionResult = new ArrayList<>();
    private BaseRecyclerAdapter.OnItemClickListener listener;
    private String typeName;
    //查找的产品中是否有系统资源, 有的话就需要同时查找功能和系统模块的资源, 否则就不用, 避免多加载
    private boolean isNeedSearchSystem = false;
    /**
     * Last enterprise ID and keyword that were searched, kept so loadNext can ask for the next
     * page of the same search.
     */
    private String tempEntId = "";
    private String tempFilter = "";
    //用于检测是否全部请求完成
    private int requestCheck = 0;
    /**
     * Next page to request. search() resets it to 1, and it only advances once a response is
     * accepted for the current keyword.
     */
    private int page = 1;
    /**
     * Server total for single-request mode; functionCount and systemCount hold the totals of the
     * two modules and are summed in dual mode.
     */
    private int count = 0;
    private int functionCount = 0;
    private int systemCount = 0;


    /**
     * With this constructor searchView and listener stay null until onViewCreated takes them from
     * the host ChatSearchActivity.
     */
    public ChatSearchTypeFragment() {
    }

    /**
     * typeName selects both the request type and the item class used to parse rows; only the
     * function type turns on the two-module search.
     */
    public ChatSearchTypeFragment(String typeName, SearchWithEntView searchWithEntView, BaseRecyclerAdapter.OnItemClickListener listener) {
        this.typeName = typeName;
        this.searchView = searchWithEntView;
        this.listener = listener;
        // 查找类型是功能类型,才查找系统资源
        if (AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_function).equals(typeName)) {
            isNeedSearchSystem = true;
        }
    }

    @Override
    public void loadFirst() {

    }

    /**
     * Must run after listView and searchView are set. The list offers load-more only at its end,
     * and the adapter keyword is seeded from the box for highlighting.
     */
    private void init() {
        adapter = new SearchAdapter(getActivity(), data);

        listView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
        listView.setAdapter(adapter);
        listView.setShowEmpty(true);
        listView.setOnRefreshLoadLister(this);
        listView.setOnItemClickListener(listener);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard as soon as the user starts dragging the list, so it doesn't
                // cover results.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    closeSoftKeyboard();
                }
            }
        });
        adapter.keyword = searchView.searchEdit.getText().toString();
    }

    /**
     * Initial state: the search tips empty view, and the list is told there is nothing more to
     * load.
     */
    private void loadEmpty() {
        listView.setEmptyType(0, AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_search_tips));
        listView.onFinishRequest(false, false);
    }

    /**
     * 查询系统功能
     *
     * @param entId   企业 ID
     * @param filter  查找关键字
     * @param appType 功能类型 或者 系统类型
     */
    private void searchFunction(final String entId, final String filter, final String appType) {
        // Stored so loadNext can repeat this search with the next page.
        this.tempEntId = entId;
        this.tempFilter = filter;

        // Asks for the current page with 20 rows; when both requests run, results are buffered in
        // functionResult and shown only after the last one returns.
        ChatService.searchTargets(entId, filter, page, 20, appType, new AyResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // Success and failure both decrement, so whichever of the two responses comes last
                // triggers the display.
                requestCheck--;

                JSONArray item = result.getJSONArray("data");

                // The total is routed by the module asked for, not by typeName, so each request
                // fills its own counter.
                if (AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_function).equals(appType)) {
                    functionCount = result.getIntValue("count");
                } else {
                    systemCount = result.getIntValue("count");
                }

                // Both modules' rows are parsed as FunctionItem and pooled; in dual mode typeName
                // is the function type, so the first branch is taken.
                if (typeName.equals(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_function))) {
                    for (int i = 0; i < item.size(); i++) {
                        FunctionItem user = JSON.parseObject(item.getString(i), FunctionItem.class);
                        functionResult.add(user);
                    }
                } else if (typeName.equals(AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_type_system))) {
                    for (int i = 0; i < item.size(); i++) {
                        FunctionItem user = JSON.parseObject(item.getString(i), FunctionItem.class);
                        functionResult.add(user);
                    }
                }

                // Only the last response shows anything. Example: the function request returns 20
                // rows, then the system request returns 5, giving 25 rows in one update.
                if (requestCheck == 0) {
                    if (page == 1) {
                        data.clear();
                    }
                    page++;
                    // functionResult now holds the rows from both modules. It is emptied before each
                    // new pair of requests.
                    showSearchResult(filter, functionResult, functionResult.size() == 0);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);

                requestCheck--;
                if (requestCheck == 0) {
                    // If the other request succeeded its rows are still shown; example: functions
                    // return 20 rows and system fails, so 20 rows appear and page advances.
                    if (functionResult.isEmpty()) {
                        showSearchResult(filter, new ArrayList<>(), true);
                    } else {
                        if (page == 1) {
                            data.clear();
                        }
                        page++;
                        showSearchResult(filter, functionResult, false);
                    }
                }
            }
        });
    }

    private void searchRemote(final String entId, final String filter) {
        this.tempEntId = entId;
        this.tempFilter = filter;
        // typeName is sent as the request type, so one request covers the whole type.
        ChatService.searchTargets(entId, filter, page, 20, typeName, new AyResponseCallback<JSONObject>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                showSearchResult(filter, new ArrayList<>(), true);
            }

            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                List<Object> results = new ArrayList<>();
                JSONArray item = result.getJSONArray("data");
                count = result.getIntValue("count");

                // The item class follows typeName; a type matching none of these branches yields
                // an empty result.
                for (int i = 0; i < item.size(); i++) {
                    if (AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_type_contact).equals(typeName)) {
                        UserItem user = JSON.parseObject(item.getString(i), UserItem.class);
                        results.add(user);
                    } else if (AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_chat_group).equals(typeName)
                            || AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_type_org_group).equals(typeName)) {
                        GroupItem group = JSON.parseObject(item.getString(i), GroupItem.class);
                        results.add(group);
                    } else if (AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_function).equals(typeName)) {
                        FunctionItem function = JSON.parseObject(item.getString(i), FunctionItem.class);
                        results.add(function);
                    }
                }
                // A response for an outdated keyword neither clears the list nor advances the
                // page; showSearchResult then ignores it.
                if (filter.equals(searchView.searchEdit.getText().toString())) {
                    if (page == 1) {
                        data.clear();
                    }
                    page++;
                }
                showSearchResult(filter, results, results.size() == 0);
            }
        });

    }

    /**
     * 刷新界面
     */
    private void showSearchResult(String keyword, List<Object> results, boolean isEmpty) {
        // Progress is hidden and the empty state set even for stale responses, before the keyword
        // check.
        searchView.hideProgress();
        adapter.keyword = keyword;

        // A blank keyword shows the search tips without an image; otherwise the no-result image
        // and text.
        listView.setEmptyType(keyword.equals("") ? 0 : R.drawable.no_search, keyword.equals("") ? AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_search_tips) : AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_no_search_data));

        // Drops results for a keyword the user has already changed, so late responses can't mix
        // into the list.
        if (!keyword.equals(searchView.searchEdit.getText().toString())) {
            return;
        }

        if (!isEmpty && results != null) {
            data.addAll(results);
            if (isNeedSearchSystem) {
                // Example: functionCount 30, systemCount 15 and 40 rows loaded gives 40 < 45, so
                // loading more stays on.
                listView.onFinishRequest(false, data.size() < functionCount + systemCount);
            } else {
                listView.onFinishRequest(false, data.size() < count);
            }
        } else {
            // Null results come only from a blank search and clear the list; an empty first page
            // also clears it, while an empty later page keeps the rows already shown.
            if (results == null || page == 1) {
                data.clear();
            }
            listView.onFinishRequest(false, false);
        }
    }


    @Override
    public void loadNext() {
        // 查找类型是功能类型,即支持功能模块和系统模块资源的查找,所以这里一次性需要查找两个模块
        if (isNeedSearchSystem) {
            // Same two-request path as search(), but page is kept so the next page is fetched.
            requestCheck = 2;
            functionResult.clear();
            searchFunction(tempEntId, tempFilter, AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_function));
            searchFunction(tempEntId, tempFilter, AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_type_system));
        } else {
            searchRemote(tempEntId, tempFilter);
        }

    }

    @Override
    public void search(final String entId, final String filter) {
        // The Handler uses the calling thread's looper, so the work runs after the current message
        // instead of immediately.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A blank keyword resets the list to the tips state without any request.
                if (TextUtils.isEmpty(filter)) {
                    showSearchResult("", null, false);
                } else {
                    listView.setEmptyType(0, "");
                    searchView.showProgress();
                    // A new keyword always starts from the first page.
                    page = 1;

                    // 查找类型是功能类型,即支持功能模块和系统模块资源的查找,所以这里一次性需要查找两个模块
                    if (isNeedSearchSystem) {
                        requestCheck = 2;
                        functionResult.clear();
                        searchFunction(entId, filter, AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_function));
                        searchFunction(entId, filter, AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_type_system));
                    } else {
                        searchRemote(entId, filter);
                    }
                }
            }
        });
    }

    @Override
    public void statusChange() {
        // Hides the empty view without removing it when there are no rows.
        if (listView.getEmptyView().getVisibility() != View.GONE && data.isEmpty()) {
            listView.getEmptyView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Being sticky, the last event posted before registration is still delivered; it is removed
     * once handled so it isn't delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SystemSubscribeEvent event) {
        String pId = event.getId();
        boolean isSubscribe = event.isSubscribe();
        for (int i = 0; i < data.size(); i++) {
            Object systemObj = data.get(i);
            if (systemObj instanceof FunctionItem) {
                FunctionItem systemItem = (FunctionItem) systemObj;
                // Only the first item with the event's ID is updated and redrawn; the loop then
                // stops.
                if (pId.equals(systemItem.getId())) {
                    systemItem.setStatus(isSubscribe ? "1" : "0");
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, so any earlier registration is
        // undone first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_chat_fragment_chat_search);
        listView = (AYSwipeRecyclerView) findViewById(R.id.activity_ayprivate_search_listview);
        // Falls back to the host activity when the no-argument constructor was used; the cast
        // requires the host to be ChatSearchActivity.
        if (searchView == null && getActivity() != null) {
            searchView = ((ChatSearchActivity) getActivity()).getSearchView();
        }
        if (listener == null && getActivity() != null) {
            listener = ((ChatSearchActivity) getActivity()).getClickListener();
        }
        // init needs listView and searchView, which are only available from this point.
        init();
        loadEmpty();
    }
}
