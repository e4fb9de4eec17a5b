package com.galveza.sdk.zendafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.android.ayplatform.startup.ZendaFenSdkStartup;
import com.galveza.component.aybridge.AYBridge;
import com.galveza.sdk.zendafen.api.ZendaFenCallback;
import com.galveza.sdk.zendafen.api.request.AppletRequest;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.galveza.sdk.zendafen.service.ZendaFenMainAIDLService;
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity;
import com.galveza.sdk.zendafen.util.ProcessUtil;
import com.galveza.sdk.zendafen.widget.AYBridgeWebView;
import com.galveza.utils.TenantSession;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.applet.ServiceBridge;

/**
 * An applet as the SDK runs it under Robolectric: the main process binds its AIDL service, the
 * applet process runs the app's start-up, the host starts the applet through the applet API
 * manager, the applet screen binds the main service and loads its page, and the test then speaks
 * for the page: it posts {@code window.AYBridge.postMessage(json)} and reads the reply the page's
 * {@code window.ayBridgeCallback} receives.
 */
public final class AppletPage {

    static final String SERVICE_ACTION = "android.intent.action.custom.ZENDAFEN_MAIN_AIDL_SERVICE";
    private static final long TIMEOUT_MS = 10000;

    public final ZendaFenAppHomeActivity activity;
    public final AYBridgeWebView webView;
    public final ShadowWebView page;
    private final AYBridge bridge;
    private int nextId;

    private AppletPage(ZendaFenAppHomeActivity activity) {
        this.activity = activity;
        this.webView = activity.getWebView();
        this.page = shadowOf((android.webkit.WebView) webView.getView());
        this.bridge = (AYBridge) page.getJavascriptInterface(AYBridge.JS_INTERFACE_NAME);
    }

    /** The main process's AIDL service, bound for every caller of its action (main and applet side). */
    public static ZendaFenMainAIDLService bindMainService() {
        Application app = RuntimeEnvironment.getApplication();
        // A device has its shared storage; the storage-permission checks of the plugins ask for it.
        ShadowEnvironment.addExternalDir("storage");
        ZendaFenMainAIDLService service = Robolectric.setupService(ZendaFenMainAIDLService.class);
        Intent bind = new Intent(app, ZendaFenMainAIDLService.class).setPackage(app.getPackageName()).setAction(SERVICE_ACTION);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, ZendaFenMainAIDLService.class), service.onBind(bind));
        // The main process binds the service at start-up (ZendaFenAppClient.init → ServiceBridge).
        ServiceBridge.INSTANCE.bindService(app);
        idle();
        return service;
    }

    /** Runs the app's start-up as the applet process ":WebUI0" does, then returns to the main process. */
    public static void startAppletProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setProcessName(app.getPackageName() + ":WebUI0");
        try {
            new ZendaFenSdkStartup().create(app);
        } finally {
            setProcessName(app.getPackageName());
        }
    }

    private static void setProcessName(String name) throws Exception {
        ShadowApplication.setProcessName(name);
        // ProcessUtil keeps the first name it finds; a new process starts without it.
        Field cached = ProcessUtil.class.getDeclaredField("currentProcessName");
        cached.setAccessible(true);
        cached.set(null, "");
    }

    /**
     * Opens the applet as the host does: the applet API manager picks a WebUI slot and starts it;
     * the screen then comes up, binds the main service and loads its page.
     */
    public static AppletPage open(AppletRequestParam param) throws Exception {
        return started(start(param));
    }

    /** Asks the applet API manager to start the applet, as the host does; returns the screen it started. */
    public static Intent start(AppletRequestParam param) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(HostScreen.class).setup().get();
        String[] result = new String[1];
        ZendaFenAppClient.INSTANCE.getAppletApiManager().startApplet(host, AppletRequest.fromAppId(param),
                new ZendaFenCallback<String>() {
                    @Override
                    public void onSuccess(String value) {
                        result[0] = value;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        result[0] = "error " + code + " " + msg;
                    }

                    @Override
                    public void onProgress(int code, String msg) {
                    }
                });
        await(() -> result[0] != null);
        if (!"ok".equals(result[0])) {
            throw new AssertionError("startApplet answered " + result[0]);
        }
        return shadowOf(host).getNextStartedActivity();
    }

    /** The applet screen the applet manager started comes up, binds the main service and loads its page. */
    @SuppressWarnings("unchecked")
    public static AppletPage started(Intent started) throws Exception {
        Class<? extends ZendaFenAppHomeActivity> type =
                (Class<? extends ZendaFenAppHomeActivity>) Class.forName(started.getComponent().getClassName());
        ActivityController<? extends ZendaFenAppHomeActivity> controller = Robolectric.buildActivity(type, started).setup();
        await(() -> controller.get().getWebView() != null);
        idle();
        return new AppletPage(controller.get());
    }

    /**
     * Opens a page as the app does: through the browser route "/anyuan_android/WebBrowserActivity",
     * whose screen starts it as an applet; the applet screen then comes up and loads it.
     */
    public static AppletPage routed(WebBrowserParam param) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(HostScreen.class).setup().get();
        ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", param).navigation(host);
        Activity route = TenantSession.open(TenantSession.nextStarted(host));
        return started(TenantSession.nextStarted(route));
    }

    /** An app screen of the main process, from which the applet is opened. */
    public static class HostScreen extends BaseActivity2 {
        @Override
        public TitleBarConfig configTitleBar() {
            return null;
        }
    }

    /** Posts one request as the page does; returns its callback id. */
    public String post(String plugin, String action, Object params) throws JSONException {
        String id = "cb" + (++nextId);
        JSONObject message = new JSONObject().put("plugin", plugin).put("callbackId", id);
        if (action != null) {
            message.put("action", action);
        }
        if (params != null) {
            message.put("params", params);
        }
        bridge.postMessage(message.toString());
        return id;
    }

    /** Posts a request and waits for the reply the page's callback receives. */
    public JSONObject call(String plugin, Object params) throws Exception {
        String id = post(plugin, null, params);
        return reply(id);
    }

    /** Waits for the page's final callback (not a progress one) with this id and returns its response. */
    public JSONObject reply(String id) throws Exception {
        String marker = "\"callbackId\":\"" + id + "\"";
        String progress = "\"status\":\"" + AYBridge.STATUS_PROGRESS + "\"";
        await(() -> {
            String js = page.getLastEvaluatedJavascript();
            return js != null && js.startsWith(AYBridge.CALLBACK_FUNCTION) && js.contains(marker) && !js.contains(progress);
        });
        return decode(page.getLastEvaluatedJavascript());
    }

    /** The last script sent to the page, if it was an event of this name; null otherwise. */
    public JSONObject lastEvent(String name) throws JSONException {
        String js = page.getLastEvaluatedJavascript();
        if (js == null || !js.startsWith(AYBridge.EVENT_FUNCTION) || !js.contains("\"callbackId\":\"" + name + "\"")) {
            return null;
        }
        return decode(js);
    }

    /** The JSON text inside {@code fn('...')}, with the escapes of the single-quoted string undone. */
    static JSONObject decode(String script) throws JSONException {
        String quoted = script.substring(script.indexOf("('") + 2, script.lastIndexOf("')"));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < quoted.length(); i++) {
            char c = quoted.charAt(i);
            if (c == '\\' && i + 1 < quoted.length()) {
                char n = quoted.charAt(++i);
                if (n == 'n') {
                    out.append('\n');
                } else if (n == 'r') {
                    out.append('\r');
                } else if (n == 'u') {
                    out.append((char) Integer.parseInt(quoted.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    out.append(n);
                }
            } else {
                out.append(c);
            }
        }
        return new JSONObject(out.toString());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets this much time pass on the main looper's clock (animations, delays). */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets 20 ms pass on the main looper's clock and the real one (work runs on other threads too). */
    public static void tick() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return;
            }
            tick();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** The next screen the applet (or the app) started, or null. */
    public Intent nextStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }
}
