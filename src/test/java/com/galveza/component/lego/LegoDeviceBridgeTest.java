/*
 * Runs a signed-in lego page against a stub tenant server and checks each device call by what it
 * hands on. Calls answered later return null from call; the test delivers their result, then reads
 * the answer in the JavaScript the page last evaluated. Calls that open a screen at once return a
 * value and are checked by the started intent's class and extras. Location and beacon calls need
 * permissions and system settings first, and their answers come from the location listener and
 * from the beacon search's own result.
 */
package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.altano.ShadowCockroach;
import com.galveza.component.bluetooth.BluetoothSearchActivity;
import com.galveza.export.component_map.MapServiceUtil;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.Arrays;

import stubserver.tenant.TenantServer;

/**
 * The lego bridge hands device work to the app's own screens: the scanner answers the page with
 * the scanned text, the NFC page with the tag, and the seal, map, colleague, chart and app pages
 * open with what the page sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class LegoDeviceBridgeTest {

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        server.stop();
    }


    @Test
    public void scannerNfcSealMapColleagueChartAndAppPages() throws Exception {
        // The page is opened at a stub-server path, so bridge calls run within the signed-in
        // tenant.
        LegoPage page = new LegoPage(server.url() + "/h5/assets", "Assets");

        assertNull(page.call("scanQRCode", "{\"needResult\":1}"));
        Intent scan = page.nextForResult();
        assertEquals("com.galveza.qy_qrcode.activity.CameraScanActivity", scan.getComponent().getClassName());
        // Once the activity result is delivered and the looper has run, the scanner's "result"
        // extra comes back to the page as resultStr.
        shadowOf(page.activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ASSET-0042"));
        TenantSession.idle();
        assertTrue(page.shadow.getLastEvaluatedJavascript(), page.shadow.getLastEvaluatedJavascript().contains("\"resultStr\":\"ASSET-0042\""));

        // The page's mode is passed on to the NFC screen as it is, and the tag JSON reaches the
        // page inside the answer.
        page.call("startNfc", "{\"mode\":\"read\"}");
        Intent nfc = page.nextForResult();
        assertEquals("com.galveza.qy_nfc.NfcOperationActivity", nfc.getComponent().getClassName());
        assertEquals("read", nfc.getStringExtra("mode"));
        shadowOf(page.activity).receiveResult(nfc, Activity.RESULT_OK, new Intent().putExtra("nfc_info", "{\"id\":\"04A1B2\"}"));
        TenantSession.idle();
        assertTrue(page.shadow.getLastEvaluatedJavascript(), page.shadow.getLastEvaluatedJavascript().contains("\"id\":\"04A1B2\""));

        // Of the slave tables only useSeal_2 is picked, and the originValue of each of its
        // dataList rows is sent in order. The page's message has no nodeId, so WorkNode_1 is added
        // by the bridge.
        assertNotNull(page.call("openSealUse", "{\"entId\":\"ent-demo\",\"appId\":\"contract\",\"tableId\":\"t-main\","
                + "\"slaves\":{\"other\":{},\"useSeal_2\":{\"dataList\":[{\"originValue\":\"seal-1\"},{\"originValue\":\"seal-7\"}]}}}"));
        Intent seal = page.nextForResult();
        assertEquals("com.galveza.sealmanager.activity.SealUseActivity", seal.getComponent().getClassName());
        Bundle sent = seal.getBundleExtra("data");
        assertEquals("useSeal_2", sent.getString("slaveTableId"));
        assertEquals("WorkNode_1", sent.getString("nodeId"));
        assertEquals(Arrays.asList("seal-1", "seal-7"), sent.getStringArrayList("sealList"));

        // The page's x becomes the map's longitude and its y the latitude.
        assertNotNull(page.call("openLocation", "{\"x\":116.39,\"y\":39.91,\"mark\":\"Head office\"}"));
        Intent map = TenantSession.nextStarted(page.activity);
        assertEquals("com.galveza.component_map.MapViewActivity", map.getComponent().getClassName());
        assertEquals(39.91, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.39, map.getDoubleExtra("longitude", 0), 1e-9);

        // The login id is trimmed, so " lina " opens the colleague as "lina".
        assertNotNull(page.call("openColleagueDetail", "{\"login_id\":\" lina \",\"name\":\"Li Na\"}"));
        Intent colleague = TenantSession.nextStarted(page.activity);
        assertTrue(colleague.getComponent().getClassName().endsWith("ColleagueDetailActivity"));
        assertEquals("lina", colleague.getStringExtra("login_id"));

        // The page sent no chart_from_field key, so the bridge itself sets it to dashboard.
        assertNotNull(page.call("openChartDetail", "{\"title\":\"Sales\",\"chart_id\":\"c-7\",\"chart_mode\":\"single\",\"entId\":\"ent-demo\"}"));
        Intent chart = TenantSession.nextStarted(page.activity);
        assertEquals("com.galveza.component.dashboard.DashboardChartDetailActivity", chart.getComponent().getClassName());
        assertEquals("dashboard", chart.getStringExtra("chart_from_field"));
        assertEquals("c-7", chart.getStringExtra("chart_id"));

        // An app-list link of the page goes through the app center's jump service.
        assertNotNull(page.call("jumpToAppList", "{\"title\":\"Sensors\",\"link\":\"/space-ent-demo/mobileview/pointParse\"}"));
        assertEquals("com.galveza.iot.sensor.SensorLocActivity", TenantSession.nextStarted(page.activity).getComponent().getClassName());
    }

    /** getCurLocation: a fix the location SDK reports as failed answers the page with "fail", not a place. */
    @Test
    public void aFailedFixAnswersTheLocationCallWithFail() throws Exception {
        // Location permissions and high-accuracy mode are set so that getCurLocation goes on to
        // the location service, whose listener the test then feeds directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LegoPage page = new LegoPage(server.url() + "/h5/assets", "Assets");

        assertNull(page.call("getCurLocation", "{}"));
        // This fix carries an error code, and the page gets status fail under the call's
        // cb_getCurLocation response id.
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
        ((AMapLocationListener) MapServiceUtil.getLocationService()).onLocationChanged(failed);
        TenantSession.idle();
        String answer = page.shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"responseId\":\"cb_getCurLocation\"") && answer.contains("\"status\":\"fail\""));
    }

    /** theSearch opens the beacon search as a picker: the beacon tapped in its list answers the page. */
    @Test
    public void theSearchAnswersWithThePickedBeacon() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // An iBeacon frame (Apple's company id 0x004C, 0x02 0x15, uuid, major, minor, power).
        byte[] advertisement = new byte[30];
        // 9 header bytes, two longs for the uuid, two shorts and one power byte fill the 30-byte
        // array exactly. ByteBuffer writes them big-endian.
        ByteBuffer.wrap(advertisement).put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15})
                .putLong(0xFDA50693A4E24FB1L).putLong(0xAFCFC6EB07647825L).putShort((short) 10).putShort((short) 2).put((byte) -59);
        // The result is queued on the shadow scanner before the search opens, so the search's scan
        // reports this beacon.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice("C4:7C:8D:6A:10:02"),
                ScanRecord.parseFromBytes(advertisement), -60, 0));
        LegoPage page = new LegoPage(server.url() + "/h5/assets", "Assets");

        assertNull(page.call("theSearch", "{}"));
        Intent pick = page.nextForResult();
        BluetoothSearchActivity search = TenantSession.open(pick);
        // The radar shows each found device as a circle keyed by its address. Waiting on it
        // ensures the beacon was seen before switching to the list.
        TenantSession.await(() -> search.radarFragment != null && search.radarFragment.radarViewGroup.circleViews.containsKey("C4:7C:8D:6A:10:02"));
        search.toggleView.performClick();
        TenantSession.idle();
        TenantSession.tapRow(search.listFragment.recyclerView.getRecyclerView(), 0);
        assertTrue(search.isFinishing());
        // Robolectric does not pass a finished activity's result to its caller, so the search's
        // code and intent are handed to the page activity by hand.
        shadowOf(page.activity).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        TenantSession.idle();
        String answer = page.shadow.getLastEvaluatedJavascript();
        // The names in the answer are not in the advertisement bytes, so they reach the page from
        // the search's own data for the picked address.
        assertTrue(answer, answer.contains("\"shebeimingcheng\":\"Warehouse gate\"")
                && answer.contains("\"shujuyuan\":\"Harbour Logistics#@customer_name_1\"")
                && answer.contains("\"qiyemingcheng\":\"Altano Demo Co.\""));
    }
}
