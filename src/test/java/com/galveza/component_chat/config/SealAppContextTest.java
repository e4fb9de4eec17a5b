/*
 * Checks the IM start-up wiring after sign-in against a stub tenant server. The client must report
 * a connection and have a custom message type registered under its type name. The message list
 * must pick the app's providers by content type, and routing to a conversation must open
 * ChatDetailActivity. A second test stores a user record locally and reads it back through the IM
 * user info manager.
 */
package com.galveza.component_chat.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galveza.component_chat.ChatBed;
import com.galveza.component_chat.ChatDetailActivity;
import com.galveza.component_chat.event.RongConnectedEvent;
import com.galveza.component_chat.models.QYWorkMessage;
import com.galveza.component_chat.provider.TextMessageProvider;
import com.galveza.component_chat.provider.QYWorkMessageProvider;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.utils.TenantSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import stubserver.tenant.TenantServer;

/**
 * IM bootstrap: with an IM app key and the user's consent the app starts the IM (SealAppContext),
 * connects it with the token the tenant server issues for the signed-in user, announces the
 * connection, draws the app's message types with its own providers and opens its own chat screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class SealAppContextTest {

    private TenantServer server;
    // Filled by on() with each RongConnectedEvent posted while this instance is registered on the
    // default EventBus.
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(RongConnectedEvent event) {
        events.add(event);
    }

    @After
    public void stop() {
        // Unregistering after each test keeps this instance from receiving events that later tests
        // post on the shared default bus.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void startsConnectsAndRoutesToTheAppsScreens() throws Exception {
        server = ChatBed.start();
        // Registered before sign-in, so an event posted while connecting reaches on().
        EventBus.getDefault().register(this);
        // signInAndConnect returns the signed-in user's IM id, im-u-1001 for this account.
        assertEquals("im-u-1001", ChatBed.signInAndConnect("zhangwei", "Altano#2024"));
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());
        TenantSession.idle();

        // getRegisteredType looks up the class by message type name, so this passes only if
        // QYWorkMessage was registered under "QY:WorkMsg".
        assertSame(QYWorkMessage.class, RongIMClient.getRegisteredType("QY:WorkMsg"));
        UiMessage text = new UiMessage(Message.obtain("im-u-1002", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi")));
        // Plain TextMessage content must resolve to the app's TextMessageProvider, and the
        // QYWorkMessage below must resolve to QYWorkMessageProvider.
        assertTrue(RongConfigCenter.conversationConfig().getMessageListProvider().getProvider(text) instanceof TextMessageProvider);
        UiMessage work = new UiMessage(Message.obtain("im-u-1002", Conversation.ConversationType.PRIVATE, new QYWorkMessage()));
        assertTrue(RongConfigCenter.conversationConfig().getMessageListProvider().getProvider(work) instanceof QYWorkMessageProvider);

        // Routing through the IM kit's RouteUtils must land on the app's ChatDetailActivity, with
        // the target id in the "targetId" extra.
        RouteUtils.routeToConversationActivity(RuntimeEnvironment.getApplication(), Conversation.ConversationType.PRIVATE, "im-u-1002", null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im-u-1002", chat.getStringExtra("targetId"));
    }

    @Test
    public void showsAStoredUserWithoutAvatar() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        // The record is saved with a null third argument, and the test expects its name to come
        // back even so.
        AyUserInfo.saveOrUpData(new AyUserInfo("u-1099", "Zhou Min", null, "im-u-1099"));

        // The lookup uses the IM id im-u-1099, the record's fourth constructor argument, not
        // u-1099.
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo("im-u-1099");
        assertNotNull(user);
        assertEquals("Zhou Min", user.getName());
    }
}
