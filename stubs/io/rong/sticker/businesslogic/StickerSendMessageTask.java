// Stand-in for RongCloud's sticker plugin io.rong.sticker.businesslogic.StickerSendMessageTask (not
// served by any registry): sends a sticker to the conversation whose chat input is showing.
package io.rong.sticker.businesslogic;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.sticker.message.StickerMessage;
import io.rong.sticker.model.Sticker;

public class StickerSendMessageTask {
    private static Conversation.ConversationType conversationType;
    private static String targetId;

    /** Called by the chat input when it is shown for a conversation. */
    public static void setConversation(Conversation.ConversationType type, String id) {
        conversationType = type;
        targetId = id;
    }

    public static void sendMessage(Sticker sticker) {
        if (sticker == null || targetId == null) return;
        StickerMessage content = StickerMessage.obtain(sticker.getPackageId(), sticker.getStickerId(), sticker.getDigest(),
                sticker.getType(), sticker.getWidth(), sticker.getHeight());
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null,
                (IRongCallback.ISendMessageCallback) null);
    }
}
