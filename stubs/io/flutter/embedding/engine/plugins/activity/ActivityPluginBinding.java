// Stand-in for the Flutter embedding's ActivityPluginBinding (the Flutter engine is not served by
// any registry here): the activity an engine is attached to, and the plugins' activity-result
// listeners.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {
    Activity getActivity();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void removeActivityResultListener(PluginRegistry.ActivityResultListener listener);
}
