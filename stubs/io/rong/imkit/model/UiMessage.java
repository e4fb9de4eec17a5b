// Stand-in for RongCloud IMKit's io.rong.imkit.model.UiMessage (not served by any registry): a message
// as the chat list shows it: the message itself plus its sender info, send progress, voice playing
// state and multi-select state.
package io.rong.imkit.model;

import java.util.HashMap;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UiMessage {
    private Message message;
    private UserInfo userInfo;
    private int progress;
    private boolean playing;
    private boolean edit;
    private boolean selected;

    public UiMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() { return message; }

    public void setMessage(Message message) { this.message = message; }

    /** The sender's info: as set, else from the user cache. */
    public UserInfo getUserInfo() {
        if (userInfo == null && message != null) userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }

    public int getProgress() { return progress; }

    public void setProgress(int progress) { this.progress = progress; }

    public boolean isPlaying() { return playing; }

    public void setPlaying(boolean playing) { this.playing = playing; }

    public boolean isEdit() { return edit; }

    public void setEdit(boolean edit) { this.edit = edit; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

    public MessageContent getContent() { return message.getContent(); }

    public Conversation.ConversationType getConversationType() { return message.getConversationType(); }

    public String getTargetId() { return message.getTargetId(); }

    public int getMessageId() { return message.getMessageId(); }

    public String getUId() { return message.getUId(); }

    public String getObjectName() { return message.getObjectName(); }

    public String getSenderUserId() { return message.getSenderUserId(); }

    public long getSentTime() { return message.getSentTime(); }

    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }

    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }

    public Message.ReceivedStatus getReceivedStatus() { return message.getReceivedStatus(); }

    public void setReceivedStatus(Message.ReceivedStatus status) { message.setReceivedStatus(status); }

    public String getExtra() { return message.getExtra(); }

    public void setExtra(String extra) { message.setExtra(extra); }

    public HashMap<String, String> getExpansion() { return message.getExpansion(); }

    public void setExpansion(HashMap<String, String> expansion) { message.setExpansion(expansion); }

    public boolean isCanIncludeExpansion() { return message.isCanIncludeExpansion(); }
}
