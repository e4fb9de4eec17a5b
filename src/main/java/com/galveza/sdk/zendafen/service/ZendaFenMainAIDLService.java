/*
 * Bound service that hands each client an AppletBinder wrapping itself and keeps the remote
 * IAYHybridAppCallback objects registered through it. Each per-applet operation opens a broadcast
 * over the callback list and forwards the call to the first callback whose applet id equals that
 * of the given ZendaFenAppProcess; then it closes the broadcast. The skin, recreate and finish-all
 * operations go to every callback instead. The broadcasting methods are synchronized because
 * RemoteCallbackList allows one open broadcast at a time and throws if beginBroadcast runs during
 * another. Exceptions from remote calls are printed and the loop moves on.
 */
package com.galveza.sdk.zendafen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.galveza.sdk.zendafen.ipc.ZendaFenAppProcess;
import com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback;
import com.galveza.sdk.zendafen.ipc.IApiCallback;

import app.zendafen.service.AppletBinder;

import java.util.Objects;

public final class ZendaFenMainAIDLService extends Service {
    /**
     * RemoteCallbackList drops a callback by itself once the process hosting it dies.
     */
    public RemoteCallbackList<IAYHybridAppCallback> callbacks = new RemoteCallbackList<>();

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made for each bind request, each one referring back to this service.
        return new AppletBinder(this);
    }

    public final void registerCallback(IAYHybridAppCallback callback) {
        if (callbacks != null) {
            callbacks.register(callback);
        }
    }

    public final void unregisterCallback(IAYHybridAppCallback callback) {
        if (callbacks != null) {
            callbacks.unregister(callback);
        }
    }

    public final synchronized void closeApplet(ZendaFenAppProcess zendaFenAppProcess) {
        if (callbacks != null) {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                IAYHybridAppCallback callback = callbacks.getBroadcastItem(i);
                try {
                    // getAppletId is itself a remote call; if it or the process lookup throws,
                    // that callback is skipped and the search goes on. A null process therefore
                    // throws for every callback and closes nothing.
                    if (Objects.equals(callback.getAppletId(), zendaFenAppProcess.getAppletId())) {
                        callback.closeApplet(zendaFenAppProcess);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Always reached, since every exception is caught inside the loop; an unmatched
            // beginBroadcast would make the next broadcast throw.
            callbacks.finishBroadcast();
        }
    }

    /**
     * params and apiCallback go unchanged to the matching applet process; apiCallback gets nothing
     * if no callback matches and no remote call fails.
     */
    public final synchronized void callApplet(ZendaFenAppProcess zendaFenAppProcess, String name, String params, IApiCallback.Stub apiCallback) {
        if (callbacks != null) {
            int count = callbacks.beginBroadcast();
            boolean handled = false;
            boolean failed = false;
            for (int i = 0; i < count; i++) {
                IAYHybridAppCallback callback = callbacks.getBroadcastItem(i);
                try {
                    if (Objects.equals(callback.getAppletId(), zendaFenAppProcess.getAppletId())) {
                        // If this call throws, handled stays false and the search continues with
                        // the remaining callbacks.
                        callback.callInAppletProcess(zendaFenAppProcess, name, params, apiCallback);
                        handled = true;
                        break;
                    }
                } catch (Exception e) {
                    failed = true;
                    e.printStackTrace();
                }
            }
            callbacks.finishBroadcast();
            // Worked cases: with callback A throwing and B matching, B handles the call and no 404
            // is sent; with only A registered and throwing, the 404 is sent. A null process throws
            // in every pass, so it ends in a 404 whenever at least one callback is registered.
            if (!handled && failed && apiCallback != null) {
                try {
                    apiCallback.onFailure(404, "no applet found");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final synchronized void finishApplet(ZendaFenAppProcess zendaFenAppProcess) {
        if (callbacks != null) {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                IAYHybridAppCallback callback = callbacks.getBroadcastItem(i);
                try {
                    if (Objects.equals(callback.getAppletId(), zendaFenAppProcess.getAppletId())) {
                        callback.finishRunningApplet(zendaFenAppProcess);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            callbacks.finishBroadcast();
        }
    }

    public final synchronized void updateAllAppletSkins() {
        if (callbacks != null) {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                IAYHybridAppCallback callback = callbacks.getBroadcastItem(i);
                // Dead binders are skipped instead of being called into, and every live callback
                // is updated, not just a matching one.
                if (callback.asBinder() != null && callback.asBinder().isBinderAlive()) {
                    try {
                        callback.updateAppletSkin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            callbacks.finishBroadcast();
        }
    }

    public final synchronized void recreateRunningApplets() {
        if (callbacks != null) {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                IAYHybridAppCallback callback = callbacks.getBroadcastItem(i);
                if (callback.asBinder() != null && callback.asBinder().isBinderAlive()) {
                    try {
                        callback.recreateRunningApplet();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            callbacks.finishBroadcast();
        }
    }

    public final synchronized void finishAllApplets() {
        if (callbacks != null) {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                IAYHybridAppCallback callback = callbacks.getBroadcastItem(i);
                try {
                    // Passes null as the process and, unlike the skin and recreate loops, skips
                    // the liveness check, so a dead callback's exception is just printed.
                    callback.finishRunningApplet(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            callbacks.finishBroadcast();
        }
    }

    public final synchronized boolean moveTaskToBack(ZendaFenAppProcess process) {
        if (null != process && callbacks != null) {
            int count = callbacks.beginBroadcast();
            boolean isFind = false;
            for (int i = 0; i < count; i++) {
                IAYHybridAppCallback callback = callbacks.getBroadcastItem(i);
                if (callback.asBinder() != null && callback.asBinder().isBinderAlive()) {
                    try {
                        if (Objects.equals(callback.getAppletId(), process.getAppletId())) {
                            // The result is the callback's own answer; false also comes back for a
                            // null process, no live match, or a call that throws.
                            isFind = callback.moveTaskToBack(process);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            callbacks.finishBroadcast();
            return isFind;
        }
        return false;
    }

    public final synchronized boolean moveTaskToFront(ZendaFenAppProcess process) {
        if (null != process && callbacks != null) {
            int count = callbacks.beginBroadcast();
            boolean isFind = false;
            for (int i = 0; i < count; i++) {
                IAYHybridAppCallback callback = callbacks.getBroadcastItem(i);
                if (callback.asBinder() != null && callback.asBinder().isBinderAlive()) {
                    try {
                        if (Objects.equals(callback.getAppletId(), process.getAppletId())) {
                            callback.moveTaskToFront(process);
                            // Set only after the remote call returns; if it throws, the search
                            // continues and the result can stay false.
                            isFind = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            callbacks.finishBroadcast();
            return isFind;
        }
        return false;
    }

    /**
     * The 404 failure is sent when callbacks is null or a remote call fails; if no callback
     * matches, apiCallback is never invoked.
     */
    public final synchronized void getCurrentWebViewUrl(ZendaFenAppProcess zendaFenAppProcess, IApiCallback.Stub apiCallback) throws RemoteException {
        if (callbacks != null) {
            int count = callbacks.beginBroadcast();
            boolean handled = false;
            boolean failed = false;
            for (int i = 0; i < count; i++) {
                IAYHybridAppCallback callback = callbacks.getBroadcastItem(i);
                try {
                    if (Objects.equals(callback.getAppletId(), zendaFenAppProcess.getAppletId())) {
                        callback.getCurrentWebViewURL(zendaFenAppProcess, apiCallback);
                        handled = true;
                        break;
                    }
                } catch (Exception e) {
                    failed = true;
                    e.printStackTrace();
                }
            }
            callbacks.finishBroadcast();
            if (!handled && failed && apiCallback != null) {
                // Unlike callApplet, a RemoteException from onFailure here is not caught and
                // reaches the caller. It is sent after finishBroadcast, so the broadcast is
                // already closed.
                apiCallback.onFailure(404, "no applet found");
            }
        } else if (apiCallback != null) {
            apiCallback.onFailure(404, "no applet found");
        }
    }

    public static final class Companion {
        private Companion() {
        }

    }

    static {
        new Companion();
    }
}
