package com.altano.appresource.plugin;

/**
 * A module's entry point for actions other modules request by name without depending on it.
 * Each method returns whether the action was handled.
 */
public interface PluginHandler {

    boolean handling(String action, Object population);

    boolean handling(String type, Object input, PluginCallback pluginCallback);
}
