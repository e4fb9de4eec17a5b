package com.altano.appresource.resume;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of ResumeListener classes by name ("default" for every screen, others for special
 * cases). The application fills it at start; screens create their listener from it.
 */
public class ResumeManager {

    private static final ResumeManager instance = new ResumeManager();

    private final Map<String, Class<? extends ResumeListener>> listeners = new HashMap<>();

    public static ResumeManager getInstance() {
        return instance;
    }

    public synchronized void put(String name, Class<? extends ResumeListener> listener) {
        listeners.put(name, listener);
    }

    /** The registered class, or null when none is registered under the name. */
    public synchronized Class<? extends ResumeListener> get(String name) {
        return listeners.get(name);
    }
}
