/*
 * Tests the chat service that other modules look up from ARouter by path, against a stub tenant
 * server. connect() runs before each test: it starts the server, signs in, looks the service up
 * and calls init(), which the calls below come after. Results come back through callbacks that
 * append to states. The checks read states only after TenantSession.idle(), and the expected
 * strings fix the list order to the order of the calls.
 */
package com.galveza.component_chat.interimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galveza.component_chat.ChatBed;
import com.galveza.component_chat.ChatDetailActivity;
import com.galveza.export.chat.IChatApiService;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.tenant.TenantServer;

/**
 * The chat API other modules reach through ARouter (/chat/api/chat): open a chat, pin and mute it
 * and read those states back, quiet hours, clearing a chat's history and the media cache, and the
 * user cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.android.altano.ShadowCockroach.class})
public class ChatApiServiceImplTest {

    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;
    private TenantServer server;
    private IChatApiService chat;
    // Collects the Boolean each callback passes. The setters are expected to add nothing, as the
    // empty check below shows, and each getter adds one value.
    private final List<Boolean> states = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        server = ChatBed.start();
        ChatBed.signInAndConnect("zhangwei", "Altano#2024");
        // navigation() returns the object registered for "/chat/api/chat", which is cast to the
        // service interface.
        chat = (IChatApiService) ARouter.getInstance().build("/chat/api/chat").navigation();
        chat.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void opensPinsAndMutesAChat() throws Exception {
        chat.startPrivateChat("im-u-1002");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The conversation type travels as a lower-case string extra: "private" here, "group" for
        // startGroupChat.
        assertEquals("private", opened.getStringExtra("ConversationType"));
        assertEquals("im-u-1002", opened.getStringExtra("targetId"));
        chat.startGroupChat("grp-sales");
        assertEquals("group", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("ConversationType"));

        chat.setTop("im-u-1002", true, states::add);
        chat.setNotificationStatus("im-u-1002", false, states::add);
        TenantSession.idle();
        assertTrue("a failure was reported: " + states, states.isEmpty());
        // The two getters give "[true, true]": the chat is pinned, and the notification value
        // reads true after setNotificationStatus(..., false).
        chat.getIsTop("im-u-1002", states::add);
        chat.getNotificationStatus("im-u-1002", states::add);
        TenantSession.idle();
        assertEquals("[true, true]", states.toString());
        // The pinned conversation comes first in the client's private list.
        assertTrue(RongIMClient.getInstance().getConversationList(PRIVATE).get(0).isTop());

        // Cleared so the second round starts at index 0. After unpinning and
        // setNotificationStatus(..., true), the reads give "[false, false]", so in both rounds the
        // notification value read back is the opposite of the one set.
        states.clear();
        chat.setTop("im-u-1002", false, states::add);
        chat.setNotificationStatus("im-u-1002", true, states::add);
        chat.getIsTop("im-u-1002", states::add);
        chat.getNotificationStatus("im-u-1002", states::add);
        TenantSession.idle();
        assertEquals("[false, false]", states.toString());
    }

    @Test
    public void quietHoursHistoryAndCaches() throws Exception {
        // Same start time with different spans: 480 is accepted (true), 0 is refused (false), and
        // removing the quiet hours succeeds (true). Together they give "[true, false, true]".
        chat.setNotificationQuietHours("22:00:00", 480, states::add);
        chat.setNotificationQuietHours("22:00:00", 0, states::add);
        chat.removeNotificationQuietHours(states::add);
        TenantSession.idle();
        assertEquals("[true, false, true]", states.toString());

        RongIM.getInstance().sendMessage(Message.obtain("im-u-1002", PRIVATE, TextMessage.obtain("to be cleared")), null, null,
                (IRongCallback.ISendMessageCallback) null);
        // The message is sent without a callback. The clear is then checked by asking for up to 10
        // latest messages and expecting none.
        chat.clearSingleChatHistory("im-u-1002", true);
        TenantSession.idle();
        List<Message> left = new ArrayList<>();
        RongIMClient.getInstance().getLatestMessages(PRIVATE, "im-u-1002", 10, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                left.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // Fails the test on a lookup error, so an error cannot pass as an empty history.
                throw new AssertionError(e);
            }
        });
        TenantSession.idle();
        assertTrue(left.isEmpty());

        File cached = new File(((ChatApiServiceImpl) chat).getChatCacheUri().getPath(), "image/a.jpg");
        // mkdirs returns false when the directory already exists, so this needs a cache folder
        // that has no image subfolder yet.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        // Checked without idling, so the file must be gone by the time the call returns.
        chat.clearChatMediaFileCache();
        assertFalse(cached.exists());

        // The third argument is an empty string, and the name is read back at once, with no idle
        // between write and read.
        chat.refreshUserInfoCache("im-u-1002", "Li Na", "");
        assertEquals("Li Na", RongUserInfoManager.getInstance().getUserInfo("im-u-1002").getName());
    }
}
