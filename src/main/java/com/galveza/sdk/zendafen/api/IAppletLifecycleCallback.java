/*
 * Receives an applet's lifecycle events, each tagged with that applet's appId.
 */
package com.galveza.sdk.zendafen.api;

public interface IAppletLifecycleCallback {

    void onCreate(String appId);

    void onStart(String appId);

    void onResume(String appId);

    void onPause(String appId);

    void onStop(String appId);

    void onDestroy(String appId);
}
