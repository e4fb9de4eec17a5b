// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.extension.IExtensionModule (not served by
// any registry): an add-on module of the chat input (the sticker plugin's is registered).
package io.rong.imkit.conversation.extension;

import java.util.List;

import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;

public interface IExtensionModule {
    List<IEmoticonTab> getEmoticonTabs();
}
