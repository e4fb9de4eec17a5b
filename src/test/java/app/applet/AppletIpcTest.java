/*
 * Exercises the calls between the host and an opened applet under Robolectric. For each test,
 * setUp binds the main service, starts the applet process and opens one applet page at URL, in
 * that order. It then registers the test instance on the default EventBus, so posted RefreshEvents
 * land in refreshes. The first test queries the host's applet manager and calls back into the main
 * process. The second brings the applet forward and closes it from its navigation bar.
 */
package app.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altano.appresource.entity.event.RefreshEvent;
import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.api.IAppletApiManager;
import com.galveza.sdk.zendafen.api.ZendaFenCallback;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;
import com.galveza.sdk.zendafen.client.ZendaFenAppProcessClient;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.galveza.sdk.zendafen.service.ZendaFenMainAIDLService;
import com.galveza.sdk.zendafen.util.ZendaFenWebViewManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The glue between the main process and a running applet: AppletBinder serves the applet's calls,
 * ServiceBridge and AppProcessManager let the host reach and close the applet, and
 * AppletProcessApiImpl lets the applet call into the main process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class AppletIpcTest {

    // The applet is opened with this URL, and the host reports it back as both the current applet
    // id and the web view URL.
    private static final String URL = "https://apps.example.test/microapp/h5/15/index.html";

    private AppletPage applet;
    private ZendaFenMainAIDLService service;
    // Filled only by onRefresh. JUnit builds a new test instance for each test method, so the list
    // starts empty in every test.
    private final List<RefreshEvent> refreshes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        service = AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        applet = AppletPage.open(new AppletRequestParam(URL, "Inspections", "ent1", "information", "15", false, false, true));
        // Registered after the applet is open, so only events posted from here on reach onRefresh.
        // tearDown unregisters it so the shared default bus drops this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRefresh(RefreshEvent event) {
        refreshes.add(event);
    }

    // Keeps a callback's outcome in value: the result on success, or "error " plus the code on
    // failure. A failed call therefore still makes value non-null and ends a wait on it. Progress
    // reports are ignored.
    private static final class Answer implements ZendaFenCallback<String> {
        String value;

        @Override
        public void onSuccess(String result) {
            value = result;
        }

        @Override
        public void onError(int code, String msg) {
            value = "error " + code;
        }

        @Override
        public void onProgress(int code, String msg) {
        }
    }

    @Test
    public void hostReachesTheAppletAndTheAppletReachesTheHost() throws Exception {
        IAppletApiManager host = ZendaFenAppClient.INSTANCE.getAppletApiManager();
        assertEquals(URL, host.getCurrentAppletId());
        // setUp opened exactly one applet, so exactly one applet process is expected.
        assertEquals(1, host.getAllRunningAppletAppProcess().size());
        assertEquals(ServiceBridge.INSTANCE.getService(), service);

        Answer url = new Answer();
        host.getCurrentWebViewURL(url);
        // The URL comes back through the callback, so the test waits until value is set instead of
        // reading it at once.
        AppletPage.await(() -> url.value != null);
        assertEquals(URL, url.value);

        // The applet asks the main process to refresh a task's title bar; other names are acknowledged.
        Answer refresh = new Answer();
        ZendaFenAppProcessClient.INSTANCE.getAppletProcessApiManager().callInMainProcess("isShowTitleBar",
                new JSONObject().put("needRefresh", true).put("taskId", 12).toString(), refresh);
        // Runs pending work so the RefreshEvent reaches onRefresh before the list is counted.
        AppletPage.idle();
        assertEquals(1, refreshes.size());
        Answer other = new Answer();
        ZendaFenAppProcessClient.INSTANCE.getAppletProcessApiManager().callInMainProcess("ping", "{}", other);
        // Checked with no wait, so the acknowledgement for a name other than isShowTitleBar is
        // expected in the callback by the time callInMainProcess returns.
        assertEquals("succeed", other.value);
    }

    @Test
    public void hostBringsTheAppletForwardAndItsCloseButtonClosesIt() throws Exception {
        IAppletApiManager host = ZendaFenAppClient.INSTANCE.getAppletApiManager();
        assertTrue(host.moveTaskToFront(URL));

        // The navigation bar's close button asks the main process, which finishes the applet's task.
        ZendaFenWebViewManager.Companion.getINSTANCE().getNavigationBar().getCloseView().performClick();
        AppletPage.idle();
        // After the close click and idle, the process manager has no entry left for the applet's
        // id.
        assertNull(AppProcessManager.INSTANCE.getProcess(URL));
    }
}
