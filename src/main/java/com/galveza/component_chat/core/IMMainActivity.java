package com.galveza.component_chat.core;

import android.os.Bundle;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.event.ChatActionEvent;
import com.altano.appresource.entity.event.UnreadCountChangeEvent;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.component_chat.config.SealAppContext;
import com.galveza.component_chat.event.RongConnectedEvent;
import com.galveza.component_chat.utils.ChatActionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Base of the home screen for the chat part. While it exists it keeps the IM connection for the
 * signed-in user, carries out the chat actions that other modules post (ChatActionEvent: send a
 * text, start a private chat, reconnect …) and passes the unread chat count to the screen, which
 * shows it on its tabs and title bar.
 */
public abstract class IMMainActivity extends BaseActivity2 {

    private static final Conversation.ConversationType[] CHAT_TYPES = {
            Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};

    /** Position of the chat tab among the screen's tabs; -1 while there is none. */
    public int qiChatPosition = -1;

    /** Shows a badge on the tab at position; an empty num shows it without a number. */
    public abstract void messageTips(int position, String num);

    /** Hides the badge of the tab at position. */
    public abstract void resetTips(int position);

    /** The unread chat count changed; 0 means none. */
    public abstract void updateUnReadCount(int number);

    /** Shows the unread chat count at the title bar's chat entry, if it has one. */
    public abstract void titleMsgTips(int number);

    /**
     * A web page asks to hide ("toHide") or show ("toShow") the screen's tab bar; the page posts
     * the word on the event bus (ControlTabJsNativeHandler). The screen does the hiding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTab(String orientation) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        connectIM();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Connects the IM SDK for the cached user. Nothing happens while the SDK is not started (no
     * consent yet, or no IM key) or nobody is signed in.
     */
    public void connectIM() {
        User user = Cache.get("CacheKey_USER");
        SealAppContext sealAppContext = SealAppContext.getInstance();
        if (user == null || sealAppContext == null) {
            return;
        }
        sealAppContext.connectRongIM(user.getUserId(), new AyResponseCallback<String>());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatAction(ChatActionEvent event) {
        if (event == null || event.getAction() == null) {
            return;
        }
        ChatActionManager.action(event.getContext() != null ? event.getContext() : this,
                event.getAction(), event.getParams());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRongConnected(RongConnectedEvent event) {
        if (SealAppContext.getInstance() == null) {
            return;
        }
        RongIMClient.getInstance().getUnreadCount(CHAT_TYPES, false, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                EventBus.getDefault().post(new UnreadCountChangeEvent(count == null ? 0 : count));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadCountChanged(UnreadCountChangeEvent event) {
        if (!isFinishing()) {
            updateUnReadCount(event.getCount());
        }
    }
}
