package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        LegoPage page = new LegoPage(server.url() + "/h5/assets", "Assets");

        assertNull(page.call("scanQRCode", "{\"needResult\":1}"));
        Intent scan = page.nextForResult();
        assertEquals("com.galveza.qy_qrcode.activity.CameraScanActivity", scan.getComponent().getClassName());
        shadowOf(page.activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ASSET-0042"));
        TenantSession.idle();
        assertTrue(page.shadow.getLastEvaluatedJavascript(), page.shadow.getLastEvaluatedJavascript().contains("\"resultStr\":\"ASSET-0042\""));

        page.call("startNfc", "{\"mode\":\"read\"}");
        Intent nfc = page.nextForResult();
        assertEquals("com.galveza.qy_nfc.NfcOperationActivity", nfc.getComponent().getClassName());
        assertEquals("read", nfc.getStringExtra("mode"));
        shadowOf(page.activity).receiveResult(nfc, Activity.RESULT_OK, new Intent().putExtra("nfc_info", "{\"id\":\"04A1B2\"}"));
        TenantSession.idle();
        assertTrue(page.shadow.getLastEvaluatedJavascript(), page.shadow.getLastEvaluatedJavascript().contains("\"id\":\"04A1B2\""));

        assertNotNull(page.call("openSealUse", "{\"entId\":\"ent-demo\",\"appId\":\"contract\",\"tableId\":\"t-main\","
                + "\"slaves\":{\"other\":{},\"useSeal_2\":{\"dataList\":[{\"originValue\":\"seal-1\"},{\"originValue\":\"seal-7\"}]}}}"));
        Intent seal = page.nextForResult();
        assertEquals("com.galveza.sealmanager.activity.SealUseActivity", seal.getComponent().getClassName());
        Bundle sent = seal.getBundleExtra("data");
        assertEquals("useSeal_2", sent.getString("slaveTableId"));
        assertEquals("WorkNode_1", sent.getString("nodeId"));
        assertEquals(Arrays.asList("seal-1", "seal-7"), sent.getStringArrayList("sealList"));

        assertNotNull(page.call("openLocation", "{\"x\":116.39,\"y\":39.91,\"mark\":\"Head office\"}"));
        Intent map = TenantSession.nextStarted(page.activity);
        assertEquals("com.galveza.component_map.MapViewActivity", map.getComponent().getClassName());
        assertEquals(39.91, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.39, map.getDoubleExtra("longitude", 0), 1e-9);

        assertNotNull(page.call("openColleagueDetail", "{\"login_id\":\" lina \",\"name\":\"Li Na\"}"));
        Intent colleague = TenantSession.nextStarted(page.activity);
        assertTrue(colleague.getComponent().getClassName().endsWith("ColleagueDetailActivity"));
        assertEquals("lina", colleague.getStringExtra("login_id"));

        assertNotNull(page.call("openChartDetail", "{\"title\":\"Sales\",\"chart_id\":\"c-7\",\"chart_mode\":\"single\",\"entId\":\"ent-demo\"}"));
        Intent chart = TenantSession.nextStarted(page.activity);
        assertEquals("com.galveza.component.dashboard.DashboardChartDetailActivity", chart.getComponent().getClassName());
        assertEquals("dashboard", chart.getStringExtra("chart_from_field"));
        assertEquals("c-7", chart.getStringExtra("chart_id"));

        // An app-list link of the page goes through the app center's jump service.
        assertNotNull(page.call("jumpToAppList", "{\"title\":\"Sensors\",\"link\":\"/space-ent-demo/mobileview/pointParse\"}"));
        assertEquals("com.galveza.iot.sensor.SensorLocActivity", TenantSession.nextStarted(page.activity).getComponent().getClassName());
    }
}
