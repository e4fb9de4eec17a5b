/*
 * Serves the hybrid-service binder interface by reading the process-wide ZendaFenAppClient
 * singleton on every call and delegating to its applet handler or applet process-call handler.
 * Remote IApiCallback objects are wrapped in AppletCallbackAdapter or StringCallbackAdapter, so
 * results from the handlers are reported back across the process boundary. Applet processes are
 * tracked in AppProcessManager. On unregistration, the handler is told the applet was destroyed
 * before the process is removed. Callback registration is passed to the service given at
 * construction.
 */
package app.zendafen.service;

import com.galveza.sdk.zendafen.api.IAppletApiManager;
import com.galveza.sdk.zendafen.api.IAppletHandler;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;
import com.galveza.sdk.zendafen.ipc.ZendaFenAppProcess;
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuDialogParam;
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuItem;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback;
import com.galveza.sdk.zendafen.ipc.IApiCallback;
import com.galveza.sdk.zendafen.service.ZendaFenMainAIDLService;

import java.util.ArrayList;
import java.util.List;

import app.applet.AppProcessManager;

/**
 * Binder side of the hybrid service. Most calls forward to the handler registered on
 * ZendaFenAppClient and fall back to a default when no handler is set.
 */
public final class AppletBinder extends IHybridService.HybridServiceStub {
    /**
     * The owning AIDL service. It keeps the IAYHybridAppCallback registrations for
     * registerCallback and unregisterCallback, and it is also exposed through getService.
     */
    public final ZendaFenMainAIDLService service;

    public AppletBinder(ZendaFenMainAIDLService service) {
        super();
        this.service = service;
    }

    @Override
    public void registerCallback(IAYHybridAppCallback callback) {
        service.registerCallback(callback);
    }

    @Override
    public void callApi(String api, String params, IApiCallback callback) {
        ZendaFenAppClient instance = ZendaFenAppClient.INSTANCE;
        // If api is null, or no process-call handler is installed, the method returns without ever
        // invoking callback, so the remote caller gets no reply.
        if (api != null) {
            IAppletApiManager.AppletProcessCallHandler appletProcessCallHandler = instance.getAppletProcessCallHandler$ZendaFenSdk_release();
            if (appletProcessCallHandler != null) {
                // The adapter sends the handler's String result to callback.onSuccess and its
                // errors to callback.onFailure. Progress reports are dropped.
                appletProcessCallHandler.onAppletProcessCall(api, params, new StringCallbackAdapter(callback));
            }
        }
    }

    @Override
    public void unregisterCallback(IAYHybridAppCallback callback) {
        service.unregisterCallback(callback);
    }

    @Override
    public void showMoreMenuDialog(String appId, ZendaFenMoreMenuItem menuItem, ZendaFenMoreMenuDialogParam dialogParam, String title, String content, IApiCallback callback) {
        ZendaFenAppClient instance = ZendaFenAppClient.INSTANCE;
        IAppletHandler appletHandler = instance.getAppletHandler();
        // With no handler set, the menu click is ignored and callback is never invoked.
        if (appletHandler != null) {
            appletHandler.onRegisteredMoreMenuItemClicked(appId, menuItem, dialogParam, title, content, toAppletCallback(callback));
        }
    }

    @Override
    public void registerProcess(ZendaFenAppProcess process) {
        // A null process is ignored, so the manager never receives null.
        if (process != null) {
            AppProcessManager.INSTANCE.register(process);
        }
    }

    @Override
    public void unregisterProcess(ZendaFenAppProcess process) {
        String str = null;
        ZendaFenAppClient instance = ZendaFenAppClient.INSTANCE;
        IAppletHandler appletHandler = instance.getAppletHandler();
        // The handler is notified before the process leaves AppProcessManager. When process is
        // null, the handler is still called, with a null applet id.
        if (appletHandler != null) {
            if (process != null) {
                str = process.getAppletId();
            }
            appletHandler.onAppDestroy(str);
        }
        if (process != null) {
            AppProcessManager.INSTANCE.unregister(process);
        }
    }

    @Override
    public String getApiCookie(String url) {
        String str = null;
        ZendaFenAppClient instance = ZendaFenAppClient.INSTANCE;
        IAppletHandler appletHandler = instance.getAppletHandler();
        if (appletHandler != null) {
            str = appletHandler.getApiCookie(url);
        }
        String apiCookies = str;
        // Null and empty are treated alike. A handler result of null or "" falls through to the
        // client's stored API cookies, while "a=1" is returned unchanged.
        if (apiCookies == null) {
            apiCookies = "";
        }
        if (apiCookies.length() == 0) {
            return instance.getApiCookies();
        }
        return apiCookies;
    }

    @Override
    public List<ZendaFenMoreMenuItem> getRegisteredMoreMenuItems(String appId, AppletRequestParam requestParam) {
        List<ZendaFenMoreMenuItem> moreMenuItems = null;
        ZendaFenAppClient instance = ZendaFenAppClient.INSTANCE;
        IAppletHandler appletHandler = instance.getAppletHandler();
        if (appletHandler != null) {
            moreMenuItems = appletHandler.getRegisteredMoreMenuItems(appId, requestParam);
        }
        // The result is either the handler's non-null list or a fresh empty ArrayList, so this
        // method never returns null.
        if (moreMenuItems == null) {
            moreMenuItems = new ArrayList<>();
        }
        return moreMenuItems;
    }

    @Override
    public String getWebViewCookie(String url) {
        String str = null;
        ZendaFenAppClient instance = ZendaFenAppClient.INSTANCE;
        IAppletHandler appletHandler = instance.getAppletHandler();
        if (appletHandler != null) {
            str = appletHandler.getWebViewCookie(url);
        }
        String webViewCookies = str;
        // This follows the same rule as getApiCookie. A null or empty handler result is replaced
        // by the client's stored WebView cookies.
        if (webViewCookies == null) {
            webViewCookies = "";
        }
        if (webViewCookies.length() == 0) {
            return instance.getWebViewCookies();
        }
        return webViewCookies;
    }

    /**
     * Each call creates a new adapter around the given callback. A null callback yields an adapter
     * whose methods do nothing.
     */
    public final IAppletHandler.IAppletCallback toAppletCallback(IApiCallback callback) {
        return new AppletCallbackAdapter(callback);
    }

    @Override
    public boolean isDebugMode() {
        ZendaFenAppClient instance = ZendaFenAppClient.INSTANCE;
        IAppletHandler appletHandler = instance.getAppletHandler();
        // Without a handler this reports false. isFloat and onNavigationBarCloseButtonClicked
        // apply the same default.
        return appletHandler != null ? appletHandler.isDebugMode() : false;
    }

    @Override
    public boolean isFloat(String appId) {
        ZendaFenAppClient instance = ZendaFenAppClient.INSTANCE;
        IAppletHandler appletHandler = instance.getAppletHandler();
        return appletHandler != null ? appletHandler.isFloat(appId) : false;
    }

    public final ZendaFenMainAIDLService getService() {
        return this.service;
    }

    @Override
    public boolean onNavigationBarCloseButtonClicked(String appId) {
        ZendaFenAppClient instance = ZendaFenAppClient.INSTANCE;
        IAppletHandler appletHandler = instance.getAppletHandler();
        return appletHandler != null ? appletHandler.onNavigationBarCloseButtonClicked(appId) : false;
    }
}
