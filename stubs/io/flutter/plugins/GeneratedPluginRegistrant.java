// Stand-in for the GeneratedPluginRegistrant that the Flutter tool writes for a Flutter module
// (the Flutter engine and tool are not served by any registry here). It registers the module's
// Flutter plugins with the engine; this build has no Flutter module, so there are none.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
