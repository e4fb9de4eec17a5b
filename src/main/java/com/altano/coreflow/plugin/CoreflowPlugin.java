/*
 * Plugin entry that routes on an action string. datasource goes to a new DatasourcePluginHandler,
 * and searchInfo, which carries a callback, goes to a new SearchInfoPluginHandler. Any other
 * action, or an exception from the delegate, returns false, and the exception message is logged
 * under the Plugin tag.
 */
package com.altano.coreflow.plugin;

import android.util.Log;

import com.altano.appresource.plugin.PluginCallback;
import com.altano.appresource.plugin.PluginHandler;

public class CoreflowPlugin implements PluginHandler {

    @Override
    public boolean handling(String action, Object population) {

        try {
            // Calling equals on the literal means a null action simply falls through to false.
            if ("datasource".equals(action)) {
                DatasourcePluginHandler datasourcePluginHandler = new DatasourcePluginHandler();
                return datasourcePluginHandler.handling(action, population);
            }
        } catch (Exception exception) {
            String message = exception.getMessage();
            Log.e("Plugin", message == null ? "" : message);
        }

        return false;
    }

    @Override
    public boolean handling(String type, Object input, PluginCallback pluginCallback) {
        try {
            if ("searchInfo".equals(type)) {
                SearchInfoPluginHandler searchInfoPluginHandler = new SearchInfoPluginHandler();
                return searchInfoPluginHandler.handling(type, input, pluginCallback);
            }
        } catch (Exception exception) {
            String message = exception.getMessage();
            Log.e("Plugin", message == null ? "" : message);
        }
        return false;
    }
}
