// Stand-in for VasSonic's SonicEngine (com.tencent.sonic.sdk), which no registry serves. There is no
// Sonic diff server here, so sessions keep no cache and the WebView loads each page itself; the
// engine only tracks the open sessions, one per URL.
package com.tencent.sonic.sdk;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class SonicEngine {

    private static SonicEngine instance;

    private final SonicRuntime runtime;
    private final SonicConfig config;
    private final Map<String, SonicSession> sessions = new LinkedHashMap<>();

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime, config);
        }
        return instance;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return instance;
    }

    SonicRuntime getRuntime() {
        return runtime;
    }

    /** Null when a session for url is already open or too many sessions are open. */
    public synchronized SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (url == null || sessions.containsKey(url)) {
            runtime.log("SonicSdk_SonicEngine", Log.WARN, "createSession: a session for " + url + " is already open.");
            return null;
        }
        if (sessions.size() >= config.maxPreloadSessionCount) {
            runtime.log("SonicSdk_SonicEngine", Log.WARN, "createSession: too many open sessions.");
            return null;
        }
        SonicSession session = new SonicSession(this, url);
        sessions.put(url, session);
        return session;
    }

    synchronized void removeSession(SonicSession session) {
        sessions.remove(session.url);
    }

    /** Nothing is cached by this stand-in, so there is nothing on disk to delete. */
    public synchronized void cleanCache() {
        runtime.log("SonicSdk_SonicEngine", Log.INFO, "cleanCache: no Sonic cache is kept.");
    }
}
