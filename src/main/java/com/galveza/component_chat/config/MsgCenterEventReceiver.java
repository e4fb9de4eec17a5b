package com.galveza.component_chat.config;

import android.content.Context;

import com.galveza.component_chat.utils.MessageCenterActionManager;
import com.galveza.export.messagecenter.bean.MsgCenterEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Carries out what the message centre pages ask of the chat module (MsgCenterEvent) through
 * MessageCenterActionManager, for as long as the IM setup lives.
 */
public class MsgCenterEventReceiver {
    private final Context context;

    public MsgCenterEventReceiver(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCenterEvent(MsgCenterEvent event) {
        Context source = event.getSource() instanceof Context ? (Context) event.getSource() : context;
        MessageCenterActionManager.action(source, event.getAction(), event.getBundle());
    }
}
