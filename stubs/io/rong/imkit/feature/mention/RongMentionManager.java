// Stand-in for RongCloud IMKit's io.rong.imkit.feature.mention.RongMentionManager (not served by any
// registry): "@" mentions in the chat input. Typing "@" in a group asks the app's listener (which
// opens its member picker); a picked member is written into the input as "@name "; on send the kit
// turns the mentions still in the text into the message's MentionedInfo.
package io.rong.imkit.feature.mention;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

public class RongMentionManager {
    /** Asked when "@" is typed in a group input; true: the app shows its own picker. */
    public interface OnMentionedInputListener {
        boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
    }

    /** The members of a group, for the kit's own picker. */
    public interface IGroupMembersProvider {
        List<UserInfo> getGroupMembers(String groupId);
    }

    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private OnMentionedInputListener mentionedInputListener;
    private IGroupMembersProvider groupMembersProvider;
    private EditText input;
    private Conversation.ConversationType conversationType;
    private String targetId;
    /** "@name " text of each mentioned user id, in mention order. */
    private final Map<String, String> mentioned = new LinkedHashMap<>();
    /** Index of the "@" the user just typed, or -1. */
    private int atIndex = -1;

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count == 1 && s.charAt(start) == '@' && conversationType == Conversation.ConversationType.GROUP) {
                atIndex = start;
                if (mentionedInputListener != null) mentionedInputListener.onMentionedInput(conversationType, targetId);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void setMentionedInputListener(OnMentionedInputListener listener) {
        mentionedInputListener = listener;
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    /** Called by the chat input when it is shown for a conversation. */
    public void attach(EditText editText, Conversation.ConversationType type, String targetId) {
        if (input != null) input.removeTextChangedListener(watcher);
        input = editText;
        conversationType = type;
        this.targetId = targetId;
        mentioned.clear();
        atIndex = -1;
        if (editText != null) editText.addTextChangedListener(watcher);
    }

    /** Removes the "@" that opened the picker (the picked name brings its own "@"). */
    public void deleteAt() {
        if (input == null || atIndex < 0) return;
        Editable text = input.getText();
        if (atIndex < text.length() && text.charAt(atIndex) == '@') text.delete(atIndex, atIndex + 1);
        atIndex = -1;
    }

    /** Writes "@name " into the input at the cursor and remembers the mention. */
    public void mentionMember(UserInfo userInfo) {
        if (input == null || userInfo == null || userInfo.getUserId() == null) return;
        String name = userInfo.getName() == null ? userInfo.getUserId() : userInfo.getName();
        String token = "@" + name + " ";
        int cursor = Math.max(0, input.getSelectionStart());
        input.getText().insert(cursor, token);
        mentioned.put(userInfo.getUserId(), token);
        input.requestFocus();
    }

    /** The mentions still present in text, or null; clears them for the next message. */
    public MentionedInfo takeMentionedInfo(String text) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> e : mentioned.entrySet()) {
            if (text != null && text.contains(e.getValue().trim())) ids.add(e.getKey());
        }
        mentioned.clear();
        return ids.isEmpty() ? null : new MentionedInfo(MentionedInfo.MentionedType.PART, ids, null);
    }
}
