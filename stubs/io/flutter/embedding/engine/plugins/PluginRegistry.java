// Stand-in for the Flutter embedding's engine PluginRegistry (the Flutter engine is not served by
// any registry here): the plugins added to one engine.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    void removeAll();
}
