package app.webbridge;

import com.galveza.component.aybridge.base.IBridgePlugin;

import java.util.HashMap;

import r.c0.c.a;
import r.c0.d.n_2;

@r.j_2
public final class PluginMapInitializer extends n_2<HashMap<String, Class<? extends IBridgePlugin>>> implements a<HashMap<String, Class<? extends IBridgePlugin>>> {
    public PluginMapInitializer() {
        super(0);
    }

    public static final PluginMapInitializer instance = new PluginMapInitializer();

    /**
     * Each call returns a new, empty map, and nothing is registered up front.
     */
    @Override
    public final HashMap<String, Class<? extends IBridgePlugin>> invoke() {
        return new HashMap<>();
    }
}
