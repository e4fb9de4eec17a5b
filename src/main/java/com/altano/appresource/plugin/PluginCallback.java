package com.altano.appresource.plugin;

/**
 * Receives the result of a plugin action that completes later.
 */
public interface PluginCallback {

    void onResult(Object result);
}
