/*
 * Runs one combined search over contacts, chat groups, org groups, functions and system entries on
 * the server, then over local IM conversations, and shows every section in one recycler list.
 * search posts the work to a handler, shows progress and calls searchRemote, which starts five
 * requests of 3 rows each; each response fills its own section list. When the last response
 * arrives, searchLocal asks the IM client for matching conversations, merges all sections in a
 * fixed order and passes them to showSearchResult. A sequence number drops responses from earlier
 * searches. An EventBus subscriber updates the subscribe status of function rows already on
 * screen.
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
import com.galveza.component_chat.models.AppUrlCardMessage;
import com.galveza.component_chat.models.search.ChatItem;
import com.galveza.component_chat.models.search.GroupItem;
import com.galveza.component_chat.models.search.MoreItem;
import com.galveza.component_chat.models.search.TitleItem;
import com.galveza.component_chat.models.search.UserItem;
import com.galveza.component_chat.view.SearchWithEntView;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.organizationstructure.models.FunctionItem;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.FileMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hosted by ChatSearchActivity: when searchView or listener was not supplied, onViewCreated casts
 * the activity to that type to fetch them.
 */
public class ChatSearchAllFragment extends ChatBaseFragment {

    /**
     * Number of remote requests still pending for the current search. searchRemote sets it to 5,
     * once per request() call, and every response to the current search, success or failure,
     * decrements it. The merge
     * runs only when it reaches 0, so adding a request type means raising this number.
     */
    public int requestCheck = 0;

    /**
     * Increased once per searchRemote call. Each request copies it, and a response whose copy no
     * longer matches returns before it touches requestCheck or any list. Example: typing "ab" and
     * then "abc" makes this 2, so late responses for "ab", which carry 1, are ignored.
     */
    private int searchSeq = 0;

    /**
     * Looked up in onViewCreated, so every method that uses it needs the view to exist.
     */
    private AYSwipeRecyclerView listView;

    /**
     * Built once in init over data.
     */
    private SearchAdapter adapter;

    /**
     * The list the adapter was built with. showSearchResult clears and refills this same instance
     * rather than replacing it, and onEvent scans it by position.
     */
    private List<Object> data = new ArrayList<>();

    /**
     * Contact section: an optional title, the returned rows, and a MoreItem when the total is
     * above 3. Rebuilt by each contact response.
     */
    private List<Object> userList = new ArrayList<>();

    /**
     * Chat group section, built the same way as userList.
     */
    private List<Object> groupList = new ArrayList<>();

    /**
     * Org group section, built the same way as userList.
     */
    private List<Object> orgList = new ArrayList<>();

    /**
     * Shared by the function and system responses, which arrive in either order. dealFuncHead and
     * dealFuncFooter keep one title and one footer for both.
     */
    private List<Object> funList = new ArrayList<>();

    /**
     * The function header and footer flags are reset in searchRemote. Both the function and system
     * responses write into funList, so these flags make sure each of those items appears only
     * once per search.
     */
    private boolean showMoreFunction = false;

    /**
     * Set once the function section title has been added for the current search.
     */
    private boolean showTitleFunction = false;

    /**
     * Latest count from the system response. It is 0 until that response arrives, so the footer
     * total then holds only the function count.
     */
    private int systemCount = 0;

    /**
     * Latest count from the function response, summed with systemCount for the footer.
     */
    private int functionCount = 0;

    private SearchWithEntView searchView;

    private BaseRecyclerAdapter.OnItemClickListener listener;

    /**
     * Fragments need a public no-argument constructor to be recreated. In that case searchView and
     * listener start null and are taken from the activity in onViewCreated.
     */
    public ChatSearchAllFragment() {

    }

    /**
     * Values given here win, because onViewCreated falls back to the activity only for fields that
     * are still null.
     */
    public ChatSearchAllFragment(SearchWithEntView searchView, BaseRecyclerAdapter.OnItemClickListener listener) {
        this.searchView = searchView;
        this.listener = listener;
    }

    public void setSearchView(SearchWithEntView searchView) {
        this.searchView = searchView;
    }

    /**
     * init hands the listener to the list view once, so it must be set before the view is created
     * to take effect.
     */
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Keeps a single function-section footer at the end of the section, replacing an earlier one,
     * and only when the combined
     * function and system total is above the 3 rows requested. Example: function 2 and system 2
     * gives no footer on the first response (2) and a footer on the second (4). Totals above 99
     * are shown as "99+".
     */
    private void dealFuncFooter(int count) {
        if (count <= 3) {
            return;
        }
        if (showMoreFunction) {
            for (int i = funList.size() - 1; i >= 0; i--) {
                if (funList.get(i) instanceof MoreItem) {
                    funList.remove(i);
                }
            }
        }
        showMoreFunction = true;
        funList.add(
                new MoreItem(
                        5,
                        String.format(
                                AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_read_more_func),
                                count > 99 ? "99+" : count
                        )
                )
        );

    }

    /**
     * Called by both the function and the system response before their rows are added. funList is
     * cleared only while neither flag is set, which happens only for the first of those two
     * responses, and that drops rows from the previous search. The title is added once, and only
     * for a positive count. Example: function count 0 arrives first, clears the list and adds no
     * title; system count 2 then adds the title.
     */
    private void dealFuncHead(int count) {
        if (!showTitleFunction && !showMoreFunction) {
            funList.clear();
        }
        if (count <= 0) {
            return;
        }
        if (!showTitleFunction) {
            showTitleFunction = true;
            funList.add(new TitleItem(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_function)));
        }
    }

    private void init() {
        adapter = new SearchAdapter(getActivity(), data);
        // Also registers the item click listener. Because it is read only here, later
        // setOnItemClickListener calls do not reach the list.
        listView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        listView.setAdapter(adapter);
        listView.setShowEmpty(true);
        listView.setOnItemClickListener(listener);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard as soon as the user starts dragging the results.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    closeSoftKeyboard();
                }
            }
        });

        // Seeds the adapter with whatever text the field already holds when the view is built.
        adapter.keyword = searchView.searchEdit.getText().toString();
    }

    /**
     * 初始状态：显示搜索提示
     */
    private void loadEmpty() {
        // Same empty state that showSearchResult uses for an empty keyword: no image (0) and the
        // tips text.
        listView.setEmptyType(0, AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_search_tips));
        listView.onFinishRequest(false, false);
    }

    /**
     * Fetches page 1 with 3 rows of one type. The type string is sent to the server, picks which
     * section list the response fills, and also serves as that section's title text.
     */
    private void request(String entId, String keyword, String type) {
        // Copied at send time, so both callbacks can tell whether a newer search has started
        // since.
        final int seq = searchSeq;
        ChatService.searchTargets(entId, keyword, 1, 3, type, new AyResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                if (seq != searchSeq) {
                    return;
                }
                // Decremented only after the staleness check, so responses from older searches
                // never count toward the current merge.
                requestCheck--;
                JSONArray array = result.getJSONArray("data");
                int count = result.getIntValue("count");
                // Compared against the same resource strings that searchRemote passes in, so each
                // branch matches exactly one request.
                if (type.equals(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_type_contact))) {
                    userList.clear();
                    // Title only when the server reports a match. A MoreItem follows when the
                    // total exceeds the 3 rows fetched. Example: count 7 gives a title, 3 users
                    // and a MoreItem showing 7; count 150 shows "99+".
                    if (count > 0) {
                        userList.add(new TitleItem(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_type_contact)));
                    }
                    for (int i = 0; i < array.size(); i++) {
                        String json = array.getString(i);
                        UserItem item = JSON.parseObject(json, UserItem.class);
                        userList.add(item);
                    }
                    if (count > 3) {
                        userList.add(
                                new MoreItem(
                                        1,
                                        String.format(AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_read_more_contact),
                                                count > 99 ? "99+" : count
                                        )
                                )
                        );
                    }
                } else if (type.equals(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_chat_group))) {
                    groupList.clear();
                    if (count > 0) {
                        groupList.add(new TitleItem(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_chat_group)));
                    }
                    for (int i = 0; i < array.size(); i++) {
                        String json = array.getString(i);
                        GroupItem item = JSON.parseObject(json, GroupItem.class);
                        groupList.add(item);
                    }
                    if (count > 3) {
                        groupList.add(
                                new MoreItem(
                                        2,
                                        String.format(AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_read_more_group),
                                                count > 99 ? "99+" : count
                                        )
                                )
                        );
                    }
                } else if (type.equals(AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_type_org_group))) {
                    orgList.clear();
                    if (count > 0) {
                        orgList.add(new TitleItem(AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_type_org_group)));
                    }
                    for (int i = 0; i < array.size(); i++) {
                        String json = array.getString(i);
                        GroupItem item = JSON.parseObject(json, GroupItem.class);
                        orgList.add(item);
                    }
                    if (count > 3) {
                        orgList.add(
                                new MoreItem(
                                        4,
                                        String.format(AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_read_more_org_group),
                                                count > 99 ? "99+" : count
                                        )
                                )
                        );
                    }
                } else if (type.equals(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_function))) {
                    // Stored before the footer is built, so the sum includes this count and
                    // whatever system count has already arrived.
                    functionCount = count;
                    dealFuncHead(count);
                    for (int i = 0; i < array.size(); i++) {
                        String json = array.getString(i);
                        FunctionItem item = JSON.parseObject(json, FunctionItem.class);
                        funList.add(item);
                    }
                    dealFuncFooter(functionCount + systemCount);
                } else if (type.equals(AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_type_system))) {
                    systemCount = count;
                    dealFuncHead(count);
                    for (int i = 0; i < array.size(); i++) {
                        String json = array.getString(i);
                        FunctionItem item = JSON.parseObject(json, FunctionItem.class);
                        funList.add(item);
                    }
                    dealFuncFooter(functionCount + systemCount);
                }

                // Only the last of the five responses starts the local search, so the merge always
                // sees every section that finished.
                if (requestCheck == 0) {
                    searchLocal(keyword);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                if (seq != searchSeq) {
                    return;
                }
                // A failure still counts as an answer, so one failed request does not block the
                // merge. That section's list is left untouched.
                requestCheck--;
                if (requestCheck == 0) {
                    searchLocal(keyword);
                }
            }
        });
    }

    private void searchRemote(String entId, String keyword) {
        // Resets the shared function state and counter before any request starts, because each
        // callback reads them.
        showMoreFunction = false;
        showTitleFunction = false;
        functionCount = 0;
        systemCount = 0;
        searchSeq++;
        requestCheck = 5;

        request(entId, keyword, AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_type_contact));
        request(entId, keyword, AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_chat_group));
        request(entId, keyword, AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_type_org_group));
        request(entId, keyword, AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_function));
        request(entId, keyword, AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_type_system));
    }

    /**
     * The progress indicator and empty view are updated before the keyword check, so they change
     * even when the result is dropped.
     */
    private void showSearchResult(final String keyword, List<Object> showData, boolean isLoadMore) {
        searchView.hideProgress();
        adapter.keyword = keyword;
        // An empty keyword shows the tips text with no image. Any other keyword shows the
        // no_search image with the no-data text.
        listView.setEmptyType(keyword.equals("") ? 0 : R.drawable.no_search, keyword.equals("") ? AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_search_tips) : AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_no_search_data));

        // Drops results whose keyword no longer matches the field, for example local results for
        // "ab" that arrive after the user typed "abc".
        if (!keyword.equals(searchView.searchEdit.getText().toString())) {
            return;
        }

        if (!isLoadMore) {
            data.clear();
            // The empty-keyword path passes null, which leaves data empty so the tips empty view
            // shows.
            if (showData != null) {
                data.addAll(showData);
            }
            listView.onFinishRequest(false, false);
        } else {
            listView.onFinishRequest(false, false);
        }

    }

    @Override
    public void search(final String entId, final String keyword) {
        // Posts to a Handler created on the calling thread, so the work runs after the current
        // message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(keyword)) {
                    showSearchResult("", null, false);
                    return;
                }
                // Clears the empty view text so no message shows while results load.
                listView.setEmptyType(0, "");
                searchView.showProgress();
                searchRemote(entId, keyword);
            }
        });

    }

    /**
     * Searches private and group conversations for messages of the four listed object names that
     * match the keyword, then builds the final list.
     */
    public void searchLocal(final String keyword) {
        RongIMClient.getInstance().searchConversations(
                keyword,
                new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP},
                new String[]{"RC:TxtMsg", "RC:ImgTextMsg", "RC:FileMsg", "QY:AppUrlCard"},
                new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // An IM error is treated as no history, so the remote sections are still
                        // shown.
                        onSuccess(new ArrayList<SearchConversationResult>());
                    }

                    @Override
                    public void onSuccess(List<SearchConversationResult> results) {

                        // Merge order: contacts, groups, org groups, functions, then history. A
                        // bare new Object() follows each non-empty section as a separate list
                        // entry.
                        List<Object> datas = new ArrayList<>();
                        datas.addAll(userList);
                        if (userList.size() != 0) {
                            datas.add(new Object());
                        }
                        datas.addAll(groupList);
                        if (groupList.size() != 0) {
                            datas.add(new Object());
                        }
                        datas.addAll(orgList);
                        if (orgList.size() != 0) {
                            datas.add(new Object());
                        }
                        datas.addAll(funList);
                        if (funList.size() != 0) {
                            datas.add(new Object());
                        }

                        if (results.size() > 0) {
                            datas.add(new TitleItem(AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_type_chat_history)));

                            // At most 3 conversations are listed, matching the 3 rows fetched per
                            // remote section.
                            int count = results.size() > 3 ? 3 : results.size();

                            for (int i = 0; i < count; i++) {
                                SearchConversationResult result = results.get(i);
                                Conversation conversation = result.getConversation();
                                ChatItem item = new ChatItem();
                                item.setTargetId(conversation.getTargetId());
                                item.setType(conversation.getConversationType());
                                if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                                    // Group names and avatars come from the local database by
                                    // target ID. When no row is found, the ID is used as the name
                                    // with an empty avatar.
                                    AyGroup group = new Select()
                                            .from(AyGroup.class)
                                            .where(AyGroup_Table.groupId.is(conversation.getTargetId()))
                                            .querySingle();
                                    if (group != null) {
                                        item.setItemName(group.getGroupName());
                                        item.setAvatar(group.getGroupAvatar());
                                    } else {
                                        item.setItemName(conversation.getTargetId());
                                        item.setAvatar("");
                                    }
                                } else if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                    AyUserInfo userInfo = new Select()
                                            .from(AyUserInfo.class)
                                            .where(AyUserInfo_Table.imuserid.is(conversation.getTargetId()))
                                            .querySingle();
                                    if (userInfo != null) {
                                        item.setItemName(userInfo.username);
                                        item.setAvatar(userInfo.portrait);
                                    } else {
                                        item.setItemName(conversation.getTargetId());
                                        item.setAvatar("");
                                    }
                                }

                                item.setTime(conversation.getSentTime());

                                // More than one match shows the formatted match count and marks
                                // the row expandable. Otherwise the row shows the conversation's
                                // latest message by type. Other types leave the description unset.
                                if (result.getMatchCount() > 1) {
                                    item.setDesc(String.format(AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_related_history), result.getMatchCount()));
                                    item.setCanExpand(true);
                                } else {
                                    MessageContent messageContent = result.getConversation().getLatestMessage();
                                    if (messageContent instanceof TextMessage) {
                                        item.setDesc(((TextMessage) messageContent).getContent());
                                    } else if (messageContent instanceof RichContentMessage) {
                                        item.setDesc(((RichContentMessage) messageContent).getContent());
                                    } else if (messageContent instanceof FileMessage) {
                                        item.setDesc(((FileMessage) messageContent).getName());
                                    } else if (messageContent instanceof AppUrlCardMessage) {
                                        item.setDesc(((AppUrlCardMessage) messageContent).getNewRouteUrl());
                                    }
                                    item.setCanExpand(false);
                                }

                                datas.add(item);
                            }

                            // The count here is the number of conversations, not messages.
                            // Example: 5 results list 3 rows plus a MoreItem showing 5.
                            if (results.size() > 3) {
                                datas.add(
                                        new MoreItem(
                                                3,
                                                String.format(AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_read_more_history),
                                                        results.size() > 99 ? "99+" : "" + results.size()
                                                )
                                        )
                                );
                            }
                        }

                        showSearchResult(keyword, datas, false);

                    }
                }
        );
    }

    /**
     * Sticky, so an event posted while the fragment was not registered is delivered on the next
     * register in onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SystemSubscribeEvent event) {
        String targetId = event.getId();
        boolean isSubscribe = event.isSubscribe();
        // Changes the first FunctionItem whose id matches, sets status "1" or "0", refreshes only
        // that row and stops. The same object is also held in funList, so the change carries into
        // later merges.
        for (int i = 0; i < data.size(); i++) {
            Object dataItem = data.get(i);
            if (dataItem instanceof FunctionItem) {
                FunctionItem functionItem = ((FunctionItem) dataItem);
                if (targetId.equals(functionItem.getId())) {
                    functionItem.setStatus(isSubscribe ? "1" : "0");
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
        // Removed after handling so the same sticky event is not delivered again on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only here, so events keep arriving while the fragment is stopped but not
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second register call for the same subscriber, so any earlier
        // registration is dropped first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: init needs listView, searchView and listener, and loadEmpty needs the
        // list view configured by init.
        setContentView(R.layout.qy_chat_fragment_chat_search);
        listView = (AYSwipeRecyclerView) findViewById(R.id.activity_ayprivate_search_listview);
        // Each fallback runs only when the field was not set through the constructor or a setter.
        if (searchView == null && getActivity() != null)
            searchView = ((ChatSearchActivity) getActivity()).getSearchView();
        if (listener == null && getActivity() != null)
            listener = ((ChatSearchActivity) getActivity()).getClickListener();
        init();
        loadEmpty();
    }

    @Override
    public void statusChange() {
        // Hides a visible empty view while there is no data, using INVISIBLE so it still keeps its
        // layout space.
        if (listView.getEmptyView().getVisibility() != View.GONE && data.isEmpty()) {
            listView.getEmptyView().setVisibility(View.INVISIBLE);
        }
    }
}
