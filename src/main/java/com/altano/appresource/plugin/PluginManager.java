package com.altano.appresource.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds a module's PluginHandler by its class name. Modules that are not part of the build simply
 * have no plugin.
 */
public class PluginManager {

    private static final Map<String, PluginHandler> plugins = new HashMap<>();

    /**
     * The handler instance for the class name, created on first use, or null when the class is
     * missing or is not a PluginHandler.
     */
    public static synchronized PluginHandler getPlugin(String className) {
        PluginHandler plugin = plugins.get(className);
        if (plugin == null) {
            try {
                Object instance = Class.forName(className).newInstance();
                if (instance instanceof PluginHandler) {
                    plugin = (PluginHandler) instance;
                    plugins.put(className, plugin);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return plugin;
    }
}
