// Stand-in for the Flutter embedding's BinaryMessenger (the Flutter engine is not served by any
// registry here). The link to the Dart side of a Flutter engine; with no engine to run Dart,
// no message ever crosses it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
