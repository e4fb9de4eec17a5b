/*
 * Walks one applet through the Bluetooth LE calls in order against Robolectric's Bluetooth
 * adapter. setUp declares the LE feature and opens the applet, and the test grants permissions and
 * enables the adapter before its first call. Refusals are read through code(), which also asserts
 * that their status is "0".
 */
package com.galveza.sdk.zendafen.plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Bluetooth LE from an applet: the adapter is opened and closed, its state reported, and calls
 * before opening or with Bluetooth off are refused with their codes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class BLEPluginTest {

    // Granted together before any call: the two Bluetooth permissions that are requested at run
    // time from Android 12 on, plus fine location.
    private static final String[] PERMISSIONS = {"android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_SCAN", "android.permission.ACCESS_FINE_LOCATION"};

    private AppletPage applet;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        applet = AppletPage.open(new AppletRequestParam("https://apps.example.test/microapp/h5/91/index.html",
                "Meters", "ent1", "information", "91", false, false, false));
    }

    // Returns the error code of a refused call; the assertion message carries the whole reply, so
    // a wrong status shows what came back.
    private int code(JSONObject reply) throws Exception {
        assertEquals(reply.toString(), "0", reply.getString("status"));
        return reply.getJSONObject("data").getInt("code");
    }

    @Test
    public void adapterOpensReportsItsStateAndCloses() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // Before openBluetoothAdapter, getBluetoothDevices is refused with the same code as
        // closing an adapter that is already closed, which is checked at the end.
        assertEquals(2002001, code(applet.call("getBluetoothDevices", null)));
        assertEquals("1", applet.call("openBluetoothAdapter", null).getString("status"));
        JSONObject state = applet.call("getBluetoothAdapterState", null).getJSONObject("data");
        assertTrue(state.getBoolean("available"));
        assertFalse(state.getBoolean("discovering"));
        assertEquals(0, applet.call("getBluetoothDevices", null).getJSONObject("data").getJSONArray("devices").length());
        assertEquals("1", applet.call("closeBluetoothAdapter", null).getString("status"));
        // After closing, the state reports the adapter unavailable even though Bluetooth stays
        // enabled, and a second close is refused.
        assertFalse(applet.call("getBluetoothAdapterState", null).getJSONObject("data").getBoolean("available"));
        assertEquals(2002001, code(applet.call("closeBluetoothAdapter", null)));

        // With Bluetooth switched off, opening is refused with a code different from the
        // not-opened one.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(2002011, code(applet.call("openBluetoothAdapter", null)));
    }
}
