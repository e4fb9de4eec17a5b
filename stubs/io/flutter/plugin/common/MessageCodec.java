// Stand-in for the Flutter embedding's MessageCodec (the Flutter engine is not served by any
// registry here): how a channel's messages are encoded for the Dart side.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
