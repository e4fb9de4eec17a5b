/*
 * Searches local chat history by keyword across private and group conversations and lists one row
 * per matching conversation. The host calls search with the current query. The work is posted to a
 * Handler and runs the messaging client's conversation search. Each hit becomes a ChatItem with a
 * name and avatar looked up in the local database, and the batch goes to showSearchResult. That
 * method drops any reply whose key no longer equals the search box text, so a slow reply for an
 * older query cannot overwrite newer results. The search view and click listener come from the
 * constructor, or else from the hosting ChatSearchActivity in onViewCreated.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.galveza.component_chat.adapter2.SearchAdapter;
import com.galveza.component_chat.models.AppUrlCardMessage;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.component_chat.models.search.ChatItem;
import com.galveza.component_chat.view.SearchWithEntView;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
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

public class ChatSearchLocalFragment extends ChatBaseFragment {

    /**
     * The adapter is built around this same list instance in init, so showSearchResult clears and
     * refills it in place instead of replacing it.
     */
    private List data = new ArrayList<>();
    private SearchAdapter adapter;
    private SearchWithEntView searchView;
    private AYSwipeRecyclerView listView;
    /**
     * Public so a host can assign it; when still null at onViewCreated, the listener is taken from
     * the host activity.
     */
    public BaseRecyclerAdapter.OnItemClickListener onItemClickListener;


    /**
     * Needs listView and searchView already set, which onViewCreated does before calling it.
     */
    private void init() {
        adapter = new SearchAdapter(getActivity(), data);
        listView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
        listView.setAdapter(adapter);
        listView.setShowEmpty(true);
        listView.setOnItemClickListener(onItemClickListener);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag on the result list hides the soft keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    closeSoftKeyboard();
                }

            }
        });
        // Seeds the adapter keyword with whatever text is already in the search box when the view
        // is built.
        adapter.keyword = searchView.searchEdit.getText().toString();
    }

    /**
     * Initial state: the search-tips empty message with icon type 0, and the list's request is
     * marked finished.
     */
    private void loadEmpty() {
        listView.setEmptyType(0, AppResourceUtils.getResourceString(getActivity(),
                R.string.qy_resource_search_tips));
        listView.onFinishRequest(false, false);
    }

    private void showSearchResult(String key, List<Object> list, boolean isLoadMore) {
        searchView.hideProgress();
        adapter.keyword = key;
        // An empty key shows the tips text with type 0; any other key shows the no_search drawable
        // with the no-data text. This runs before the staleness check, so even a discarded reply
        // updates the empty state.
        listView.setEmptyType(key.equals("") ? 0 : R.drawable.no_search, key.equals("") ?
                AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_search_tips)
                : AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_no_search_data));
        String text = searchView.searchEdit.getText().toString();
        // Discards stale replies: if the query was "ab" but the box now reads "abc", the "ab"
        // result is ignored and data is left untouched.
        if (!key.equals(text)) {
            return;
        }
        // isLoadMore is true only from the error path, and then the current rows are kept as they
        // are.
        if (!isLoadMore) {
            data.clear();
            if (null != list) {
                data.addAll(list);
            }
            listView.onFinishRequest(false, false);
        } else {
            listView.onFinishRequest(false, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_chat_fragment_chat_search);
        listView = (AYSwipeRecyclerView) findViewById(R.id.activity_ayprivate_search_listview);
        // searchView may already come from the constructor or setSearchView; otherwise the host
        // activity is cast to ChatSearchActivity to supply it.
        if (searchView == null && getActivity() != null) {
            searchView = ((ChatSearchActivity) getActivity()).getSearchView();
        }
        if (onItemClickListener == null && getActivity() != null) {
            onItemClickListener = ((ChatSearchActivity) getActivity()).getClickListener();
        }
        init();
        loadEmpty();
    }

    @Override
    public void search(String key, String text) {
        // The search runs in a Runnable posted to a Handler on the calling thread's Looper, so it
        // executes on a later pass of that loop.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Empty text clears the list through showSearchResult with key "", which passes
                // the staleness check only while the box is also empty.
                if (TextUtils.isEmpty(text)) {
                    showSearchResult("", null, false);
                    return;
                }
                // Clears the empty-view text while the progress indicator is visible.
                listView.setEmptyType(0, "");
                searchView.showProgress();
                // Limits the search to private and group conversations and to the four listed
                // message object names.
                RongIMClient.getInstance().searchConversations(text, new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP}, new String[]{"RC:TxtMsg", "RC:ImgTextMsg", "RC:FileMsg", "QY:AppUrlCard"}, new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
                    @Override
                    public void onSuccess(List<SearchConversationResult> searchConversationResults) {
                        List<Object> list = new ArrayList<>();
                        if (searchConversationResults.size() > 0) {
                            for (int i = 0, j = searchConversationResults.size(); i < j; i++) {
                                SearchConversationResult r = searchConversationResults.get(i);
                                Conversation c = r.getConversation();
                                ChatItem item = new ChatItem();
                                item.setTargetId(c.getTargetId());
                                item.setType(c.getConversationType());
                                if (c.getConversationType() == Conversation.ConversationType.GROUP) {
                                    // Local database lookup by target id; if no row exists, the
                                    // item's name and avatar stay unset.
                                    AyGroup obj = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(c.getTargetId())).querySingle();
                                    if (obj != null) {
                                        item.setItemName(obj.getGroupName());
                                        item.setAvatar(obj.getGroupAvatar());
                                    }
                                } else if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                    AyUserInfo obj = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(c.getTargetId())).querySingle();
                                    if (obj != null) {
                                        item.setItemName(obj.username);
                                        item.setAvatar(obj.portrait);
                                    }
                                }

                                item.setTime(c.getSentTime());
                                // With several matches the row shows the formatted related-history
                                // string and can expand. With 3 matches, for example, 3 is
                                // formatted into that string.
                                if (r.getMatchCount() > 1) {
                                    item.setDesc(String.format(AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_related_history), r.getMatchCount()));
                                    item.setCanExpand(true);
                                } else {
                                    // A single match describes the conversation's latest message;
                                    // message types not listed here leave desc unset.
                                    MessageContent content = r.getConversation().getLatestMessage();
                                    if (content instanceof TextMessage) {
                                        item.setDesc(((TextMessage) content).getContent());
                                    } else if (content instanceof RichContentMessage) {
                                        item.setDesc(((RichContentMessage) content).getContent());
                                    } else if (content instanceof FileMessage) {
                                        item.setDesc(((FileMessage) content).getName());
                                    } else if (content instanceof AppUrlCardMessage) {
                                        item.setDesc(((AppUrlCardMessage) content).getNewRouteUrl());
                                    } else if (content instanceof QuoteTextMessage) {
                                        item.setDesc(((QuoteTextMessage) content).getContent());
                                    } else if (content instanceof GroupPlacardMessage) {
                                        item.setDesc(((GroupPlacardMessage) content).getContent());
                                    }


                                    item.setCanExpand(false);
                                }
                                list.add(item);
                            }

                        }

                        showSearchResult(text, list, false);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // Failure passes isLoadMore true, so the rows from the previous successful
                        // search stay visible.
                        showSearchResult(text, null, true);
                    }
                });
            }
        });

    }

    public void setSearchView(SearchWithEntView searchView) {
        this.searchView = searchView;
    }

    public ChatSearchLocalFragment() {
    }

    public ChatSearchLocalFragment(SearchWithEntView searchView, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.searchView = searchView;
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Hides the empty view as INVISIBLE, which keeps its layout space, when it is showing and
     * there are no rows.
     */
    @Override
    public void statusChange() {
        if (listView.getEmptyView().getVisibility() != View.GONE && data.isEmpty()) {
            listView.getEmptyView().setVisibility(View.INVISIBLE);
        }
    }
}
