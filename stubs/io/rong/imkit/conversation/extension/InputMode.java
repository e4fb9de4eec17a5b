// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.extension.InputMode (not served by any
// registry): what the chat input shows below the text bar.
package io.rong.imkit.conversation.extension;

public enum InputMode {
    /** Keyboard typing, no board. */
    TextInput,
    /** The press-and-hold voice board. */
    VoiceInput,
    /** The emoji board. */
    EmoticonMode,
    /** The picture board. */
    MediaMode,
    /** The plugin board (camera, location, files ...). */
    PluginMode
}
