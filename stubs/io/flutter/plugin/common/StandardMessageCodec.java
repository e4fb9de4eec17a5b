// Stand-in for the Flutter embedding's StandardMessageCodec (the Flutter engine is not served by
// any registry here): the codec for plain values (null, booleans, numbers, strings, lists, maps).
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
