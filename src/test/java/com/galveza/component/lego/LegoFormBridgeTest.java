package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.tenant.TenantServer;

/**
 * The older form helpers of the lego bridge, which hand a field to the app's native form pages: a
 * handwritten signature and a rich-text field come back to the page, and the record's access list
 * opens for the record the page names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class LegoFormBridgeTest {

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


    private static String lastAnswer(LegoPage page) {
        return page.shadow.getLastEvaluatedJavascript().replace("\\/", "/");
    }

    @Test
    public void signatureRichTextAndAccessList() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/contract", "Contract");

        assertNull(page.call("chooseImage", "{\"autograph\":true,\"appId\":\"contract\",\"tableId\":\"t-main\","
                + "\"schemaId\":\"f-sign\",\"signType\":\"1\"}"));
        Intent sign = page.nextForResult();
        assertTrue(sign.getComponent().getClassName().endsWith("HandwrittenSignatureActivity"));
        assertEquals("h5", sign.getStringExtra("openType"));
        assertEquals("ent-demo", sign.getStringExtra("entId"));
        assertEquals("f-sign", sign.getStringExtra("fieldId"));
        shadowOf(page.activity).receiveResult(sign, Activity.RESULT_OK,
                new Intent().putExtra("imageArray", "[\"/files/sign-1.png\"]"));
        TenantSession.idle();
        assertTrue(lastAnswer(page), lastAnswer(page).contains("\"localIds\":[\"/files/sign-1.png\"]"));

        page.call("showRichTextEditor", "{\"content\":\"<p>Draft</p>\",\"name\":\"Terms\",\"editable\":true,\"tableId\":\"t-main\",\"fieldId\":\"f-terms\"}");
        Intent rich = page.nextForResult();
        assertEquals("Terms", rich.getStringExtra("title"));
        assertTrue(rich.getBooleanExtra("isEdit", false));
        assertEquals("ent-demo", rich.getStringExtra("entId"));
        Activity editor = TenantSession.open(rich);
        assertTrue(TenantSession.texts(editor.getWindow().getDecorView()), TenantSession.texts(editor.getWindow().getDecorView()).contains("Terms"));
        shadowOf(page.activity).receiveResult(rich, Activity.RESULT_OK, new Intent().putExtra("content", "<p>Final</p>"));
        TenantSession.idle();
        assertTrue(lastAnswer(page), lastAnswer(page).contains("\"text\":\"<p>Final</p>\""));

        page.call("showDataAccess", "{\"tableId\":\"t-main\",\"recordId\":\"r-12\",\"spaceId\":\"ent-demo\"}");
        Intent access = page.nextForResult();
        assertEquals("r-12", access.getStringExtra("recordId"));
        assertEquals("t-main", access.getStringExtra("tableId"));
        assertEquals("ent-demo", access.getStringExtra("entId"));
    }

    @Test
    public void scanForSlaveFindsTheRecordOfTheScannedCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        LegoPage page = new LegoPage(server.url() + "/h5/contract", "Contract");
        page.call("scanForSlave", "{\"entId\":\"ent-demo\",\"appId\":\"app-customers\",\"masterTableId\":\"customer\","
                + "\"recordId\":\"\",\"appType\":\"information\",\"scanConfig\":\"{\\\"type\\\":\\\"scan\\\"}\"}");
        Activity entry = TenantSession.open(page.nextForResult());
        // The scanner reads the code printed on Northwind Traders' card.
        ShadowActivity.IntentForResult scan = shadowOf(entry).getNextStartedActivityForResult();
        shadowOf(entry).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "020-5550303"));
        TenantSession.await(entry::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertEquals("c-3", shadowOf(entry).getResultIntent().getStringExtra("recordId"));
    }
}
