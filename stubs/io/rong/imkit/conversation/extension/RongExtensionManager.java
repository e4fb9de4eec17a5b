// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.extension.RongExtensionManager (not served
// by any registry): holds the app's chat input config and the registered input modules.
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

    /** The registered modules; none in this build. */
    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }
}
