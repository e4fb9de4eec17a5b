// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.extension.RongExtensionManager (not served
// by any registry): holds the app's chat input config and the registered input modules (the sticker
// plugin's, registered as IMKit registers it when the plugin is present).
package io.rong.imkit.conversation.extension;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new ArrayList<>();
    private IExtensionConfig extensionConfig;

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public void setExtensionConfig(IExtensionConfig config) {
        extensionConfig = config;
    }

    public IExtensionConfig getExtensionConfig() {
        return extensionConfig;
    }

    private RongExtensionManager() {
        modules.add(new io.rong.sticker.StickerExtensionModule());
    }

    /** The registered modules. */
    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }
}
