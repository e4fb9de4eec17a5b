// Stand-in for RongCloud IMKit's io.rong.imkit.manager.SendImageManager (not served by any registry):
// cancels a picture message whose upload is still running.
package io.rong.imkit.manager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class SendImageManager {
    private static final SendImageManager INSTANCE = new SendImageManager();

    public static SendImageManager getInstance() {
        return INSTANCE;
    }

    /** Cancels the upload of that message if it is still being sent. */
    public void cancelSendingImage(Conversation.ConversationType type, String targetId, int messageId) {
        RongIMClient.getInstance().cancelSendMediaMessage(messageId);
    }
}
