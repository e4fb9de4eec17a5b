// Stand-in for the older RongCloud IMKit io.rong.imkit.model.UIMessage (not served by any registry):
// the list item of the old message providers: a message plus its sender info, progress and voice
// listening state.
package io.rong.imkit.model;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIMessage {
    /** Whether the voice messages after this one play on when it ends. */
    public boolean continuePlayAudio;
    private Message message;
    private UserInfo userInfo;
    private int progress;
    private boolean listening;

    public static UIMessage obtain(Message message) {
        UIMessage uiMessage = new UIMessage();
        uiMessage.message = message;
        return uiMessage;
    }

    public Message getMessage() { return message; }

    public UserInfo getUserInfo() {
        if (userInfo == null) userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }

    public int getProgress() { return progress; }

    public void setProgress(int progress) { this.progress = progress; }

    public boolean isListening() { return listening; }

    public void setListening(boolean listening) { this.listening = listening; }

    public MessageContent getContent() { return message.getContent(); }

    public Conversation.ConversationType getConversationType() { return message.getConversationType(); }

    public String getTargetId() { return message.getTargetId(); }

    public int getMessageId() { return message.getMessageId(); }

    public String getUId() { return message.getUId(); }

    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }

    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }

    public Message.ReceivedStatus getReceivedStatus() { return message.getReceivedStatus(); }

    public String getExtra() { return message.getExtra(); }

    public void setExtra(String extra) { message.setExtra(extra); }
}
