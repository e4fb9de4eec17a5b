package com.galveza.component_chat;

import android.content.Intent;

import com.altano.appresource.entity.User;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.android.altano.activity.GetPermissionActivity;
import com.galveza.component_chat.config.SealAppContext;
import com.galveza.utils.TenantSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.tenant.TenantServer;

/**
 * For the chat tests: the stand-in tenant server, the IM started as a plain start starts it (the
 * manifest's IM app key, then consent on the consent screen), a signed-in user, and the IM connected
 * with the token the server issues, as the home screen (IMMainActivity.connectIM) connects it.
 */
public final class ChatBed {

    private ChatBed() {
    }

    public static TenantServer start() throws Exception {
        TenantServer server = TenantSession.start();
        GetPermissionActivity consent = Robolectric.buildActivity(GetPermissionActivity.class).setup().get();
        consent.findViewById(com.android.altano.R.id.sure).performClick();
        TenantSession.await(() -> SealAppContext.getInstance() != null);
        return server;
    }

    /** Signs in and connects the IM; returns the IM user id the connection reports. */
    public static String signInAndConnect(String account, String password) throws Exception {
        User user = TenantSession.signIn(account, password);
        AtomicReference<Object> outcome = new AtomicReference<>();
        SealAppContext.getInstance().connectRongIM(user.getUserId(), new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String imUserId) {
                outcome.set(imUserId);
            }

            @Override
            public void onFail(ApiException e) {
                outcome.set(e);
            }
        });
        TenantSession.await(() -> outcome.get() != null);
        if (!(outcome.get() instanceof String)) {
            throw new AssertionError("IM connect failed: " + outcome.get());
        }
        return (String) outcome.get();
    }

    /** Opens the chat with the target (type "private" or "group") and waits till its title shows. */
    public static ChatDetailActivity openChat(String targetId, String type, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtra("targetId", targetId).putExtra("ConversationType", type);
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
        TenantSession.await(() -> TenantSession.texts(chat.getWindow().getDecorView()).contains(title + "\n"));
        return chat;
    }

    /** Sends a small picture in the open chat and waits till it is sent. */
    public static void sendPicture(ChatDetailActivity chat, String targetId, io.rong.imlib.model.Conversation.ConversationType type) throws Exception {
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "whiteboard.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.galveza.component_chat.utils.SendMediaMsgUtils.sendMediaMessage(chat,
                io.rong.message.ImageMessage.obtain(android.net.Uri.fromFile(picture), true), targetId, type);
        TenantSession.await(() -> {
            java.util.List<io.rong.imlib.model.Message> sent = ChatDetailActivityTest.latest(type, targetId);
            return !sent.isEmpty() && sent.get(0).getSentStatus() == io.rong.imlib.model.Message.SentStatus.SENT;
        });
    }
}
