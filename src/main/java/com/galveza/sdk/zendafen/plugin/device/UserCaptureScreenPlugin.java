/*
 * Lets a web page subscribe to and unsubscribe from screenshot notifications, dispatching a
 * UserCaptureScreen event to the page for each screenshot the shared ScreenShotManager reports.
 * Register creates two instances, one per action name, and each execute branches on the action
 * fixed at construction. Subscribing asks for a storage permission first; only when every
 * requested permission is granted does onGranted attach this instance as the manager's listener
 * and start listening. The subscribe instance, when built with an AppCompatActivity, also follows
 * the lifecycle: it stops listening on pause and, if the permission is held and the manager is
 * enabled, re-attaches and restarts on resume.
 */
package com.galveza.sdk.zendafen.plugin.device;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.sdk.zendafen.capturescreen.ScreenShotManager;

import java.util.List;
import java.util.Objects;

import app.webbridge.BridgeDefaults;
import app.common.util.base.Logger;

public final class UserCaptureScreenPlugin implements IBridgePlugin, ScreenShotManager.ScreenShotListener, LifecycleEventObserver, OnPermissionCallback {

    private final Context context;
    /**
     * Set by execute and used by later callbacks to post to the main thread and to dispatch
     * events; null until execute runs.
     */
    private IBridgeWebView webContainer;
    private final String action;

    public UserCaptureScreenPlugin(Context context, String action) {
        this.context = context;
        this.action = action;
        addLifecycleObserver();
    }

    private void addLifecycleObserver() {
        if (!isOnUserCaptureScreenAction() || !(context instanceof AppCompatActivity)) {
            return;
        }
        ((AppCompatActivity) context).getLifecycle().addObserver(this);
    }

    private boolean isOnUserCaptureScreenAction() {
        return Objects.equals(this.action, ON_USER_CAPTURE_SCREEN_PLUGIN_NAME);
    }

    private void removeLifecycleObserver() {
        if (!isOnUserCaptureScreenAction() || !(context instanceof AppCompatActivity)) {
            return;
        }
        ((AppCompatActivity) context).getLifecycle().removeObserver(this);
    }

    @Override
    public boolean execute(IBridgeWebView webContainer, String action, String params, IBridgeCallback callback) {
        // Stored before branching so onScreenShot and the lifecycle callbacks can reach the page.
        this.webContainer = webContainer;
        if (Objects.equals(this.action, ON_USER_CAPTURE_SCREEN_PLUGIN_NAME)) {
            // Returns without invoking the callback when there is no context.
            if (context == null) {
                return true;
            }
            if (webContainer != null) {
                IBridgeWebViewKt.runOnMain(webContainer, () -> {
                    // On API 31 (S) and above the permission requested is MANAGE_EXTERNAL_STORAGE,
                    // below it READ_EXTERNAL_STORAGE; on API 30, for example, the read permission
                    // is asked for.
                    String permission = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? "android.permission.MANAGE_EXTERNAL_STORAGE" : "android.permission.READ_EXTERNAL_STORAGE";
                    // This instance receives the result through its OnPermissionCallback onGranted
                    // method.
                    XXPermissions.with(context)
                            .permission(new String[]{permission})
                            .request(UserCaptureScreenPlugin.this);
                });
            }
        } else if (Objects.equals(this.action, OFF_USER_CAPTURE_SCREEN_PLUGIN_NAME)) {
            if (context == null) {
                return true;
            }
            if (webContainer != null) {
                IBridgeWebViewKt.runOnMain(webContainer, () -> {
                    // Disabling before stopping keeps a later ON_RESUME from restarting listening,
                    // because resume checks isEnabled first.
                    ScreenShotManager.Companion.getInstance(context).setEnabled(false);
                    ScreenShotManager.Companion.getInstance(context).stopListening();
                });
            }
        }
        // Success is reported right away, before any permission result or main-thread listener
        // change has happened.
        if (callback != null) {
            callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
        }
        return true;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (context == null) {
            return;
        }
        // A partial grant leaves listening off, and an already attached listener is left in place.
        if (all) {
            if (!ScreenShotManager.Companion.getInstance(context).hasListener()) {
                ScreenShotManager.Companion.getInstance(context).setListener(this);
                ScreenShotManager.Companion.getInstance(context).startListening();
            }
        }
    }

    @Override
    public void onScreenShot(String picPath) {
        // The screenshot path is only logged; the page receives the event with empty params.
        Logger.info(TAG, "onScreenShot -> ", picPath);
        if (webContainer != null) {
            IBridgeWebViewKt.dispatchEvent(webContainer, EVENT_NAME, BridgeDefaults.INSTANCE.getEmptyParams());
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                if (context == null) {
                    return;
                }
                // Uses the same API-level rule as execute to choose which permission to check.
                if (XXPermissions.isGranted(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? "android.permission.MANAGE_EXTERNAL_STORAGE" : "android.permission.READ_EXTERNAL_STORAGE")) {
                    if (!ScreenShotManager.Companion.getInstance(context).isEnabled()) {
                        return;
                    }
                    if (webContainer != null) {
                        IBridgeWebViewKt.runOnMain(webContainer, () -> {
                            // Unlike onGranted, this sets the listener without checking
                            // hasListener first.
                            ScreenShotManager.Companion.getInstance(context).setListener(UserCaptureScreenPlugin.this);
                            ScreenShotManager.Companion.getInstance(context).startListening();
                        });
                    }
                }
                break;
            case ON_DESTROY:
                removeLifecycleObserver();
                break;
            case ON_PAUSE:
                if (context == null) {
                    return;
                }
                if (webContainer != null) {
                    IBridgeWebViewKt.runOnMain(webContainer, () -> {
                        // Stops only when a listener is attached.
                        if (ScreenShotManager.Companion.getInstance(context).hasListener()) {
                            ScreenShotManager.Companion.getInstance(context).stopListening();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public final static class Companion {
        private Companion() {
        }

        public final void register(IBridgeWebView webContainer) {
            // Both instances share the container's context; each is bound to its own action name.
            Context ctx = webContainer != null ? IBridgeWebViewKt.getContext(webContainer) : null;
            if (webContainer != null) {
                IBridgeWebViewKt.registerPlugin(webContainer, ON_USER_CAPTURE_SCREEN_PLUGIN_NAME, new UserCaptureScreenPlugin(ctx, ON_USER_CAPTURE_SCREEN_PLUGIN_NAME));
            }
            if (webContainer != null) {
                IBridgeWebViewKt.registerPlugin(webContainer, OFF_USER_CAPTURE_SCREEN_PLUGIN_NAME, new UserCaptureScreenPlugin(ctx, OFF_USER_CAPTURE_SCREEN_PLUGIN_NAME));
            }
        }
    }

    public static void register(IBridgeWebView webContainer) {
        Companion.register(webContainer);
    }

    public static final String ON_USER_CAPTURE_SCREEN_PLUGIN_NAME = "onUserCaptureScreen";
    public static final String OFF_USER_CAPTURE_SCREEN_PLUGIN_NAME = "offUserCaptureScreen";
    public static final String TAG = "UserCaptureScreenPlugin";
    public static final String EVENT_NAME = "UserCaptureScreen";
    public static final Companion Companion = new Companion();
}
