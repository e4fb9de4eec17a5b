// Stand-in for the app's patched RongCloud IMKit
// io.rong.imkit.conversation.extension.component.plugin.IPluginModule (not served by any registry): an
// entry of the chat input's plugin board, shown as an icon-font glyph and a title.
package io.rong.imkit.conversation.extension.component.plugin;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;

public interface IPluginModule {
    /** The icon-font text of the plugin's icon. */
    String obtainIconText(Context context);

    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension, int index);

    /** Result of an activity started through RongExtension.startActivityForPluginResult. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
