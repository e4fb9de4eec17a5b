package com.galveza.component.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import com.android.altano.ShadowCockroach;
import com.galveza.export.bluetooth.BluetoothServiceUtil;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.tenant.TenantServer;

/**
 * The beacon search of an enterprise (as the dashboard's "蓝牙" action opens it): with Bluetooth off
 * the user is told and the screen closes; with it on the radar comes up, and the device list can
 * be shown over it and hidden again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class BeaconSearchTest {

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static BluetoothSearchActivity open() throws InterruptedException {
        BluetoothServiceUtil.navigateBluetoothSearch("ent-demo");
        BluetoothSearchActivity search = TenantSession.open(TenantSession.nextStarted(null));
        TenantSession.settle(700);
        return search;
    }

    @Test
    public void bluetoothOffClosesTheSearch() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BluetoothSearchActivity search = open();
        assertEquals(search.getString(StringRes.BLUETOOTH_NOT_ENABLED), TenantSession.lastToast());
        assertTrue(search.isFinishing());
    }

    @Test
    public void radarAndDeviceList() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothSearchActivity search = open();
        assertEquals("ent-demo", search.entId);
        assertTrue(search.radarFragment.isAdded());

        search.toggleView.performClick();
        TenantSession.idle();
        assertEquals(search.getString(StringRes.LIST_SHOWN_LABEL), search.toggleText.getText().toString());
        assertNotNull(search.listFragment);
        assertTrue(search.listFragment.isAdded());

        search.toggleView.performClick();
        TenantSession.idle();
        assertEquals(search.getString(StringRes.LIST_HIDDEN_LABEL), search.toggleText.getText().toString());
        assertNull(search.listFragment);
    }
}
