/*
 * Lists the history of one conversation, keeping only the message types given by objectNameList,
 * in pages of 20 messages. The swipe list calls loadFirst and loadNext, which fetch from time 0 or
 * from the sent time of the oldest loaded message and append the results to data. Tapping a
 * message opens that conversation with the message's sent time passed as indexTime.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.component_chat.adapter.SearchMessageAdapter;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageColumnActivity extends BaseActivity2 implements
        BaseRecyclerAdapter.OnItemClickListener,
        AYSwipeRecyclerView.OnRefreshLoadListener {

    private int conversationType;
    private String targetId;

    private AYSwipeRecyclerView listView;

    private SearchMessageAdapter adapter;
    private List<String> objectNameList = new ArrayList<>();
    private String title;
    private List<Message> data = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_message_column);

        conversationType = getIntent().getIntExtra("conversationType", 0);
        targetId = getIntent().getStringExtra("targetId");
        title = getIntent().getStringExtra("title");
        objectNameList = getIntent().getStringArrayListExtra("objectNameList");
        // The title follows the size of the type filter: one type gets the link title, four types
        // get the mention-notice title, and any other size keeps the default title.
        if (objectNameList != null && objectNameList.size() == 1) {
            setTitle(R.string.qy_resource_link);
        } else if (objectNameList != null && objectNameList.size() == 4) {
            setTitle(R.string.qy_chat_be_at_notice);
        }

        init();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig("");
    }

    private void init() {
        listView = findViewById(R.id.activity_ayprivate_search_listview);
        adapter = new SearchMessageAdapter(this, data);
        listView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        listView.setAdapter(adapter);
        listView.setEmptyType(R.drawable.no_data, AppResourceUtils.getResourceString(this, R.string.qy_resource_no_msg));
        listView.setOnRefreshLoadLister(this);
        // Starts the first page load immediately; this calls back into loadFirst.
        listView.startLoadFirst();
        listView.setOnItemClickListener((v, position, holder) -> openConversationFromItem(v, position, holder));
    }

    private void openConversationFromItem(View v, int position, RecyclerView.ViewHolder holder) {
        Bundle bundle = new Bundle();
        // The tapped message's sent time is passed as indexTime, and needAction is set to false in
        // the bundle handed to the conversation screen.
        bundle.putLong("indexTime", data.get(position).getSentTime());

        bundle.putBoolean("needAction", false);
        RouteUtils.routeToConversationActivity(MessageColumnActivity.this,
                Conversation.ConversationType.setValue(conversationType), targetId, bundle);
    }

    @Override
    public void loadFirst() {
        getColleagueSearchData(true, 0);
    }

    @Override
    public void loadNext() {
        if (data.size() > 0) {
            // Pages from the sent time of the last loaded message; with nothing loaded yet there
            // is no time to page from, so the call does nothing.
            getColleagueSearchData(false, data.get(data.size() - 1).getSentTime());
        }
    }

    private void getColleagueSearchData(final boolean isFirst, long time) {
        // Requests up to 20 messages of the filtered types in the FRONT direction, starting from
        // the given time.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.setValue(conversationType),
                targetId,
                objectNameList,
                time,
                20,
                RongCommonDefine.GetMessageDirection.FRONT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {

                        if (isFirst) {
                            // Only a first load replaces the list; later pages are appended, so a
                            // refresh starts again from time 0 with an empty list.
                            data.clear();
                        }
                        if (messages == null) {
                            messages = new ArrayList<>();
                        }
                        data.addAll(messages);
                        // A null result is treated as an empty page. The second argument reports
                        // whether a full page of 20 came back.
                        listView.onFinishRequest(false, messages.size() == 20);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // A failed request ends the loading state and reports no further page.
                        listView.onFinishRequest(true, false);
                    }
                });
    }

    @Override
    public void onItemClick(View v, int position, RecyclerView.ViewHolder holder) {
        // Posting to a Handler defers opening the conversation until after the current click
        // callback has returned.
        new Handler().post(() -> openConversationAt(position));
    }

    private void openConversationAt(int position) {
        Bundle bundle = new Bundle();
        bundle.putLong("indexTime", data.get(position).getSentTime());

        bundle.putBoolean("needAction", false);
        RouteUtils.routeToConversationActivity(MessageColumnActivity.this,
                Conversation.ConversationType.setValue(conversationType), targetId, bundle);
    }
}
