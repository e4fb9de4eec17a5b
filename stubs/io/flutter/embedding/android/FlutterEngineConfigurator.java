// Stand-in for the Flutter embedding's FlutterEngineConfigurator (the Flutter engine is not
// served by any registry here): a host activity that sets up and tears down the fragment's
// engine.
package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterEngineConfigurator {
    void configureFlutterEngine(FlutterEngine flutterEngine);

    void cleanUpFlutterEngine(FlutterEngine flutterEngine);
}
