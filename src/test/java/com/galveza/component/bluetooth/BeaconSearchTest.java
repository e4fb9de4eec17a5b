package com.galveza.component.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.tenant.TenantServer;

/**
 * The beacon search of an enterprise (as the dashboard's "蓝牙" action opens it): with Bluetooth off
 * the user is told and the screen closes; with it on the radar comes up, and the device list can
 * be shown over it and hidden again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** The home screen's portal tab: its bar's Bluetooth action opens the search. */
    private static BluetoothSearchActivity open() throws InterruptedException {
        com.android.altano.activity.MainActivity home = org.robolectric.Robolectric.buildActivity(com.android.altano.activity.MainActivity.class).setup().get();
        String icon = com.galveza.fontlib.FontIconUtil.getInstance().getIcon("蓝牙");
        TenantSession.await(() -> com.galveza.qy_portal.SignedIn.findText(home.getWindow().getDecorView(), icon, false) != null);
        TenantSession.settle(600);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        com.galveza.qy_portal.SignedIn.findText(home.getWindow().getDecorView(), icon, false).performClick();
        BluetoothSearchActivity search = TenantSession.open(TenantSession.nextStarted(home));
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

    /** The beacon at the address advertises in range of the enabled adapter. */
    private static void inRange(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The beacon's advertisement: an iBeacon frame (Apple's company id 0x004C, 0x02 0x15, uuid, major, minor, power).
        byte[] advertisement = new byte[30];
        java.nio.ByteBuffer.wrap(advertisement).put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15})
                .putLong(0xFDA50693A4E24FB1L).putLong(0xAFCFC6EB07647825L).putShort((short) 10).putShort((short) 1).put((byte) -59);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new android.bluetooth.le.ScanResult(
                adapter.getRemoteDevice(address), android.bluetooth.le.ScanRecord.parseFromBytes(advertisement), -60, 0));
    }

    /** A beacon in range is looked up in the enterprise's beacon info app and drawn on the radar. */
    @Test
    public void aBeaconInRangeIsDrawnWithItsRecord() throws Exception {
        inRange("C4:7C:8D:6A:10:01");
        BluetoothSearchActivity search = open();
        TenantSession.await(() -> search.radarFragment.radarViewGroup.circleViews.containsKey("C4:7C:8D:6A:10:01"));
        assertEquals(1, search.radarFragment.radarViewGroup.devices.size());
        assertEquals("Meeting room 3", search.radarFragment.radarViewGroup.devices.get(0).name);
    }

    /** The older search is turned with its list page shown: one radar comes back, holding the beacon it finds again. */
    @Test
    public void olderSearchSurvivesRecreate() throws Exception {
        inRange("C4:7C:8D:6A:10:01");
        org.robolectric.android.controller.ActivityController<com.galveza.component_bluetooth.BluetoothSearchActivity> controller =
                org.robolectric.Robolectric.buildActivity(com.galveza.component_bluetooth.BluetoothSearchActivity.class,
                        new android.content.Intent(RuntimeEnvironment.getApplication(), com.galveza.component_bluetooth.BluetoothSearchActivity.class)
                                .putExtra("entId", "ent-demo")).setup();
        controller.get().findViewById(com.galveza.component_bluetooth.R.id.search_view).performClick();
        TenantSession.idle();
        controller.recreate();
        java.util.List<androidx.fragment.app.Fragment> pages = new java.util.ArrayList<>();
        TenantSession.await(() -> {
            pages.clear();
            for (androidx.fragment.app.Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
                if (page.getId() == com.galveza.component_bluetooth.R.id.root_container) {
                    pages.add(page);
                }
            }
            return pages.size() == 1 && pages.get(0) instanceof com.galveza.component_bluetooth.ListFragment
                    && ((com.galveza.component_bluetooth.ListFragment) pages.get(0)).getBeaconView().circleViews.containsKey("C4:7C:8D:6A:10:01");
        });
        assertEquals("Meeting room 3", ((com.galveza.component_bluetooth.ListFragment) pages.get(0)).getBeaconView().devices.get(0).name);
    }

    /** Outside a picker, tapping a listed beacon traces its data source to the record it names. */
    @Test
    public void aListedBeaconOpensTheRecordOfItsDataSource() throws Exception {
        inRange("C4:7C:8D:6A:10:02");
        BluetoothSearchActivity search = open();
        TenantSession.await(() -> search.radarFragment.radarViewGroup.circleViews.containsKey("C4:7C:8D:6A:10:02"));
        search.toggleView.performClick();
        TenantSession.idle();
        TenantSession.tapRow(search.listFragment.recyclerView.getRecyclerView(), 0);
        android.content.Intent record = TenantSession.nextStarted(search);
        com.altano.appresource.entity.WebBrowserParam param = record.getParcelableExtra("webBrowserParam");
        assertEquals("app-customers", param.getAppId());
        assertEquals("1", param.getInstanceId());
    }
}
