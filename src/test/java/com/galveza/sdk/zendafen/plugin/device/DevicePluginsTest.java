/*
 * Calls the device plugins an applet page reaches through its bridge and reads back what the
 * Robolectric shadows recorded: the clipboard, the vibrator's last duration, the window's
 * brightness, Intents started for dialling, schemas and settings, the active network and the
 * sensor listeners. Before every test, setUp binds the main service, runs the applet process's
 * start-up and opens one applet.
 */
package com.galveza.sdk.zendafen.plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.capturescreen.ScreenShotManager;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The applet's device calls as the platform answers them under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class DevicePluginsTest {

    private AppletPage applet;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        applet = AppletPage.open(new AppletRequestParam("https://apps.example.test/microapp/h5/9/index.html",
                "Assets", "ent1", "information", "9", false, false, false));
    }

    @Test
    public void clipboardSystemInfoPhoneAndSchemas() throws Exception {
        // The page's text must land on the system clipboard and come back through
        // getClipboardData.
        applet.call("setClipboardData", new JSONObject().put("data", "INV-2024-001"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INV-2024-001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("INV-2024-001", applet.call("getClipboardData", null).getJSONObject("data").getString("data"));

        JSONObject info = applet.call("getSystemInfo", null).getJSONObject("data");
        assertEquals(35, info.getInt("system"));
        assertEquals("light", info.getString("theme"));

        assertEquals("1", applet.call("makePhoneCall", new JSONObject().put("phoneNumber", "10086")).getString("status"));
        // makePhoneCall starts ACTION_DIAL with a tel: Uri, which opens the dialler with the
        // number rather than placing the call.
        Intent dial = applet.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertEquals("1", applet.call("openSchema", new JSONObject().put("schema", "weixin://dl/scan")).getString("status"));
        assertEquals("weixin://dl/scan", applet.nextStarted().getDataString());

        JSONObject setting = new JSONObject().put("action", "android.settings.APPLICATION_DETAILS_SETTINGS")
                .put("data", "package:" + app.getPackageName());
        assertEquals("1", applet.call("openSystemSetting", setting).getString("status"));
        Intent settings = applet.nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Without an action the request is refused with code 104, the same code that an
        // out-of-range brightness gets below.
        JSONObject refused = applet.call("openSystemSetting", new JSONObject());
        assertEquals("0", refused.getString("status"));
        assertEquals(104, refused.getJSONObject("data").getInt("code"));
    }

    @Test
    public void screenshotNoticesAreTurnedOff() throws Exception {
        assertEquals("1", applet.call("onUserCaptureScreen", null).getString("status"));
        assertEquals("1", applet.call("offUserCaptureScreen", null).getString("status"));
        // After on and then off, the applet screen's screenshot manager must report itself
        // disabled.
        assertFalse(ScreenShotManager.Companion.getInstance(applet.activity).isEnabled());
    }

    @Test
    public void vibrationBrightnessScreenOnAndNetwork() throws Exception {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        applet.call("vibrateLong", null);
        // The shadow vibrator keeps only the last duration, so each call is checked right after
        // it: 1000 ms for long, 300 ms for short.
        assertEquals(1000L, shadowOf(vibrator).getMilliseconds());
        applet.call("vibrateShort", null);
        assertEquals(300L, shadowOf(vibrator).getMilliseconds());

        assertEquals("1", applet.call("setScreenBrightness", new JSONObject().put("value", 0.8)).getString("status"));
        // 204 / 255 is exactly 0.8, because 0.8 × 255 = 204, so the window's brightness must equal
        // the page's value.
        assertEquals(204 / 255f, applet.activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.8, applet.call("getScreenBrightness", null).getJSONObject("data").getDouble("value"), 0.001);
        // 1.5 lies outside 0 to 1 and is refused with code 104.
        assertEquals(104, applet.call("setScreenBrightness", new JSONObject().put("value", 1.5)).getJSONObject("data").getInt("code"));

        applet.call("setKeepScreenOn", new JSONObject().put("keepScreenOn", true));
        // The keep-screen-on flag is expected on the web view itself.
        assertTrue(applet.webView.getKeepScreenOn());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one before the call, so getNetworkType must
        // name it wifi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", applet.call("getNetworkType", null).getJSONObject("data").getString("networkType"));
    }

    @Test
    public void accelerometerEventsReachThePageUntilStopped() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before starting, so the plugin has an accelerometer to register with; exactly one
        // listener is then expected.
        shadowSensors.addSensor(accelerometer);

        assertEquals("1", applet.call("startAccelerometer", null).getString("status"));
        assertEquals(1, shadowSensors.getListeners().size());
        // The page hears every sixth reading or so, not each one.
        for (int i = 0; i < 7; i++) {
            // Seven equal readings are sent so that at least one is passed on; lastEvent finds it
            // as the last script the page ran.
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0.5f, 9.8f, 0.1f}).build());
        }
        JSONObject event = applet.lastEvent("AccelerometerChange");
        assertNotNull(event);
        assertEquals(9.8, event.getJSONObject("data").getDouble("y"), 0.001);

        applet.call("stopAccelerometer", null);
        // stopAccelerometer must unregister its listener, leaving the sensor manager with none.
        assertTrue(shadowSensors.getListeners().isEmpty());
    }
}
