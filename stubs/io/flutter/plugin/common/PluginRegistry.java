// Stand-in for the Flutter embedding's io.flutter.plugin.common.PluginRegistry (the Flutter
// engine is not served by any registry here): the listener for activity results that plugins
// register.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {

    interface ActivityResultListener {
        /** True when the listener handled the result, so no other listener gets it. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
