// Stand-in for RongCloud IMLib's io.rong.imlib.typingmessage.TypingMessageManager (not served by any
// registry): whether "is typing" states are sent and shown.
package io.rong.imlib.typingmessage;

public class TypingMessageManager {
    private static final TypingMessageManager INSTANCE = new TypingMessageManager();
    private boolean showMessageTyping = true;

    public static TypingMessageManager getInstance() {
        return INSTANCE;
    }

    public boolean isShowMessageTyping() {
        return showMessageTyping;
    }

}
