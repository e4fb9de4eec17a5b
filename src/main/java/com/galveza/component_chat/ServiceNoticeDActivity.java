package com.galveza.component_chat;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.galveza.component_chat.core.NoticeMessageAdapter;
import com.galveza.component_chat.core.RemoveMessageEvent;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class ServiceNoticeDActivity extends BaseActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {

    private List<UIMessage> messages;

    private AYSwipeRecyclerView listView;

    private NoticeMessageAdapter adapter;

    /**
     * Page size for both loads. A page of exactly 15 counts as "may have more"; any shorter page
     * ends paging.
     */
    private final int maxCount = 15;

    private int unreadCount = 0;

    private UserInfo userInfo;
    private TextView unreadTip;

    private String targetId = "galveza_service_remind";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qy_chat_activity_service_notice_d, "服务提醒");


        EventBus.getDefault().register(this);

        // Falls back to a local UserInfo when the cache has none, so every UIMessage built below
        // gets a non-null user info.
        userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        if (userInfo == null) {
            userInfo = new UserInfo(targetId, "服务提醒", null);
        }

        initViews();
    }


    private void initViews() {

        messages = new ArrayList<>();

        listView = (AYSwipeRecyclerView) findViewById(R.id.notice_list_view);

        adapter = new NoticeMessageAdapter(this, messages);

        listView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
        listView.setOnRefreshLoadLister(this);
        listView.setAdapter(adapter);

        listView.startLoadFirst();


        unreadTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.getRecyclerView().smoothScrollToPosition(0);
                listView.startLoadFirst();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears unread status again on exit, so messages that arrived while the screen was open
        // are not left counted as unread.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null);

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMessage(ReceivedMessageEvent event) {

        // Only events whose getLeft() equals 121 bump the counter; all other received-message
        // events are ignored here.
        if (event.getLeft() == 121) {
            unreadCount++;

            unreadTip.setText("您有" + unreadCount + "条新提醒，点击查看");
            unreadTip.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMessage(RemoveMessageEvent removeEvent) {

        // List.remove(Object) drops the first element equal to the event's message and does
        // nothing if none matches.
        messages.remove(removeEvent.getMessage());
        adapter.notifyDataSetChanged();

        post(new Runnable() {
            @Override
            public void run() {

                adapter.notifyDataSetChanged();

            }
        });
    }


    @Override
    public void loadFirst() {
        // A refresh shows the newest messages, so the new-message counter and its tip are reset
        // first.
        unreadCount = 0;
        unreadTip.setVisibility(View.GONE);

        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null);

        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, maxCount, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {

                handleMessages(messages);

            }

            private void handleMessages(List<Message> messages) {
                if (messages == null) {
                    return;
                }
                // Cleared only after a non-null result, so a failed or null load keeps the current
                // list.
                ServiceNoticeDActivity.this.messages.clear();

                for (int i = 0; i < messages.size(); i++) {
                    UIMessage message = UIMessage.obtain(messages.get(i));
                    message.setUserInfo(userInfo);
                    ServiceNoticeDActivity.this.messages.add(message);
                }

                listView.onFinishRequest(false, messages.size() == maxCount);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                listView.onFinishRequest(true, false);
            }
        });


    }

    @Override
    public void loadNext() {

        // Anchors on the message id of the last item in the list, so this depends on loadFirst
        // having filled the list.
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, messages.get(messages.size() - 1).getMessageId(), maxCount, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                handleMessages(messages);

            }

            private void handleMessages(List<Message> messages) {
                if (messages == null) {
                    return;
                }

                // Appends after the existing items without clearing them.
                for (int i = 0; i < messages.size(); i++) {
                    UIMessage message = UIMessage.obtain(messages.get(i));
                    message.setUserInfo(userInfo);
                    ServiceNoticeDActivity.this.messages.add(message);
                }

                listView.onFinishRequest(false, messages.size() == maxCount);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                listView.onFinishRequest(true, false);

            }
        });

    }

}
