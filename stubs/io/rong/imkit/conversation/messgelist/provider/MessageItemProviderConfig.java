// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.provider.MessageItemProviderConfig
// (not served by any registry): how the chat row around a message body looks.
package io.rong.imkit.conversation.messgelist.provider;

public class MessageItemProviderConfig {
    public boolean showPortrait = true;
    public boolean centerInHorizontal = false;
    public boolean showProgress = true;
    public boolean showSummaryWithName = true;
    public boolean showReadState = false;
    public boolean showContentBubble = true;
}
