/*
 * Drives the sensor search end to end against Robolectric's Bluetooth shadows. The host screen
 * opens the search for a result, a faked scan feeds it devices, and the test then plays the
 * sensor's side of the GATT exchange by calling the app's own callback. The connection, service
 * discovery, descriptor write, command write and notification must arrive in that order, with
 * idling between them, before the packet comes back. The connected device outlives the search in
 * an app-wide cache, which the later value read relies on and the teardown empties.
 */
package com.galveza.component.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;

import com.android.altano.ShadowCockroach;
import com.galveza.component.bluetooth.utils.BleDeviceCache;
import com.galveza.export.bluetooth.BluetoothServiceUtil;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reading a VS2T sensor: the search lists only VS2T devices, connecting subscribes to the sensor's
 * notify characteristic and writes the read command, and the first packet the sensor sends back is
 * returned to the caller as "content". A later reading of the value service uses the connected
 * sensor directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class SensorSearchTest {

    // The fff0, fff1 and fff2 ids sit on the Bluetooth base UUID. The test builds its sensor from
    // them, so they must match the ids the app looks up, or discovery finds nothing to subscribe
    // to.
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    // 2902 is the standard client characteristic configuration descriptor. The app writes it to
    // switch on notifications, and its write callback is what moves the exchange on.
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // The same bytes are sent back twice: once as the search's answer and once for the later
    // temperature reading. So the 26.85 checked at the end comes from this packet.
    private static final byte[] PACKET = {(byte) 0xBB, 0x00, 0x0D, (byte) 0xA1, 0x01, 0x02, 0x03,
            0x00, 0x05, 0x00, 0x2A, 0x00, 0x7B, 0x3A, (byte) 0x98, 0x11};

    // Robolectric returns a device for any well-formed address. The scan results below carry no
    // scan record, so the shadow name set here is the only name the search sees.
    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    @After
    public void forgetTheSensor() {
        // The connected sensor is kept app-wide; later tests start without one.
        BleDeviceCache.getInstance().devices.clear();
    }

    @Test
    public void readsThePacketOfTheConnectedSensor() throws Exception {
        TenantSession.useThisApplication();
        // Permissions, an enabled adapter and an enabled GPS provider are all set before the
        // search opens, so that pressing search reaches the LE scanner whose callback is read back
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The host screen starts the search for a result, and TenantSession.open builds the
        // started activity from that intent so the test can reach its views.
        AppletPage.HostScreen caller = Robolectric.buildActivity(AppletPage.HostScreen.class).setup().get();
        BluetoothServiceUtil.navigateSensorBluetoothSearch(caller, info -> { });
        ShadowActivity.IntentForResult open = shadowOf(caller).getNextStartedActivityForResult();
        SensorBluetoothSearchActivity search = TenantSession.open(open.intent);

        search.searchButton.performClick();
        // Clicking search registers a scan callback with the shadow scanner. The test takes the
        // first one and feeds it results itself.
        ScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        BluetoothDevice sensor = device("C8:FD:19:10:00:01", "VS2T-0001");
        // Of a VS2T-named sensor and a stronger headset, only the sensor ends up in the list. A
        // size of one shows the choice is by name, not by signal.
        scan.onScanResult(1, new ScanResult(sensor, null, -60, 0));
        scan.onScanResult(1, new ScanResult(device("C8:FD:19:10:00:02", "Headset"), null, -50, 0));
        TenantSession.idle();
        assertEquals(1, search.bleDevices.size());

        // Laying out the recycler creates its view holders; until then
        // findViewHolderForAdapterPosition has nothing to return for row 0.
        TenantSession.layout(search.deviceRecycler);
        // Tapping connect on row 0 makes the app open a GATT link to the sensor, which is why the
        // sensor's shadow holds a GATT afterwards.
        search.deviceRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.ITEM_CONNECT).performClick();
        TenantSession.idle();

        // The sensor: connected, offering the fff0 service with its notify and write characteristics.
        BluetoothGatt gatt = shadowOf(sensor).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        // Without a discoverable service and an allowed notification, the shadow would report
        // nothing on discovery and would refuse the subscription.
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(notify);
        // This is the callback the app passed when connecting. Every later step is the test
        // calling it as the sensor would.
        BluetoothGattCallback callback = link.getGattCallback();
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        TenantSession.idle();
        callback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        TenantSession.idle();
        // The read command appears on the write characteristic only after the descriptor write
        // succeeds, and it is checked byte for byte below.
        callback.onDescriptorWrite(gatt, notify.getDescriptor(CLIENT_CONFIG), BluetoothGatt.GATT_SUCCESS);
        TenantSession.idle();
        assertArrayEquals(new byte[]{(byte) 0xBB, 0x00, 0x02, (byte) 0xA1, (byte) 0xA1}, write.getValue());
        // The write acknowledgement comes before the notification, as from a sensor answering a
        // command it has received.
        callback.onCharacteristicWrite(gatt, write, BluetoothGatt.GATT_SUCCESS);
        callback.onCharacteristicChanged(gatt, notify, PACKET);
        TenantSession.idle();

        // The search closes itself with RESULT_OK and returns the notified bytes unchanged under
        // "content".
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertArrayEquals(PACKET, shadowOf(search).getResultIntent().getByteArrayExtra("content"));
        // A descriptor callback arrives after the search has finished; the test only requires it
        // to pass without error.
        callback.onDescriptorWrite(gatt, notify.getDescriptor(CLIENT_CONFIG), BluetoothGatt.GATT_SUCCESS);
        TenantSession.idle();

        // A later reading goes straight to the still connected sensor, for the asked value only.
        List<Object> answers = new ArrayList<>();
        // With the sensor still cached, asking for temperature starts no search, as the null next
        // activity shows. The reply is one JSON object holding just that key.
        BluetoothServiceUtil.getBluetoothService().bluetooth("temperature", caller, answers::add);
        assertEquals(null, shadowOf(caller).getNextStartedActivityForResult());
        // This read is driven by the same descriptor, write and notify order as the first one.
        callback.onDescriptorWrite(gatt, notify.getDescriptor(CLIENT_CONFIG), BluetoothGatt.GATT_SUCCESS);
        TenantSession.idle();
        callback.onCharacteristicWrite(gatt, write, BluetoothGatt.GATT_SUCCESS);
        callback.onCharacteristicChanged(gatt, notify, PACKET);
        TenantSession.idle();
        assertEquals(1, answers.size());
        assertEquals("{\"temperature\":\"26.85\"}", answers.get(0).toString());
    }
}
