// Stand-in for the app's patched RongCloud IMKit io.rong.imkit.notification.RongNotificationManager
// (not served by any registry): titles, portraits and text of message notices, the daily quiet hours,
// and whether the chat tab is in front. The local IM has no remote peer, so no notice for a received
// message ever has to be raised; the in-app banner (PopupNotificationManager) is set up here.
package io.rong.imkit.notification;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.widget.PopupNotificationManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongNotificationManager {
    private static final RongNotificationManager INSTANCE = new RongNotificationManager();
    private Context context;
    private boolean inQChatTab;

    public static RongNotificationManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        PopupNotificationManager.getInstance().init(this.context);
    }

    /** Whether the home screen shows the chat tab (banners are not needed there). */
    public void setIsInQChatTab(boolean inQChatTab) {
        this.inQChatTab = inQChatTab;
    }

    public String getConversationTitle(Group group, String targetId) {
        return group != null && !TextUtils.isEmpty(group.getName()) ? group.getName() : targetId;
    }

    public String getConversationTitle(UserInfo user, String targetId) {
        return user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : targetId;
    }

    public Uri getConversationPortrait(Group group) {
        return group == null ? null : group.getPortraitUri();
    }

    public Uri getConversationPortrait(UserInfo user) {
        return user == null ? null : user.getPortraitUri();
    }

    /** The message's summary, prefixed "name: " for a group message when the sender is known. */
    public String getConversationContent(Conversation.ConversationType type, UserInfo sender, Message message) {
        if (message == null || message.getContent() == null || context == null) return "";
        CharSequence summary = RongConfigCenter.conversationConfig().getMessageSummary(context, message.getContent());
        String text = summary == null ? "" : summary.toString();
        if (type == Conversation.ConversationType.GROUP && sender != null && !TextUtils.isEmpty(sender.getName())) {
            text = sender.getName() + ": " + text;
        }
        return text;
    }

    /** Loads the quiet hours from the IM and hands them to callback (none when it is null). */
    public void getNotificationQuietHours(RongIMClient.GetNotificationQuietHoursCallback callback) {
        RongIMClient.getInstance().getNotificationQuietHours(callback);
    }

}
