/*
 * Zero-argument function object that BridgeRegistry's lazy plugin map calls to create its backing
 * map. Each invocation returns a new, empty HashMap.
 */
package app.webbridge;

import com.galveza.component.aybridge.base.IBridgePlugin;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@kotlin.Metadata
public final class PluginMapInitializer extends Lambda<HashMap<String, Class<? extends IBridgePlugin>>> implements Function0<HashMap<String, Class<? extends IBridgePlugin>>> {
    public PluginMapInitializer() {
        // An arity of 0 matches Function0.
        super(0);
    }

    public static final PluginMapInitializer instance = new PluginMapInitializer();

    @Override
    public final HashMap<String, Class<? extends IBridgePlugin>> invoke() {
        return new HashMap<>();
    }
}
