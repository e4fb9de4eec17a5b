// Stand-in for the app's patched RongCloud IMKit io.rong.imkit.conversation.extension.IExtensionConfig
// (not served by any registry): the app's contents for the chat input: plugins, emoji tabs, and what
// the camera, album and picked pictures do.
package io.rong.imkit.conversation.extension;

import android.content.Context;

import com.galveza.export.fileimage.bean.MediaItem;

import java.util.List;
import java.util.Map;

import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionConfig {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType, String targetId);

    Map<String, List<IEmoticonTab>> getEmoticonTabs(Conversation.ConversationType conversationType, String targetId);

    void onCameraStart(Context context, Conversation.ConversationType conversationType, String targetId);

    void onMediaChoose(Context context, Conversation.ConversationType conversationType, String targetId);

    void onMediaSelect(Context context, List<MediaItem> mediaItems, Conversation.ConversationType conversationType, String targetId);
}
