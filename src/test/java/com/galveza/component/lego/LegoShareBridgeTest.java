package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.altano.appresource.entity.AppUrlCard;
import com.altano.appresource.entity.ShareMsgEntity;
import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import stubserver.tenant.TenantServer;

/**
 * Sharing into chat from an H5 page: a chart picture (base64) goes to the colleague picker as an
 * image message, and an app card goes to it for a result the page hears as success "1" or "0".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class LegoShareBridgeTest {

    /** A 1x1 PNG. */
    private static final String PIXEL = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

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
    public void pictureAndAppCardGoToThePicker() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/report", "Report");

        assertNotNull(page.call("shareOptions", "{\"imageUrl\":\"" + PIXEL + "\"}"));
        Intent picker = TenantSession.nextStarted(page.activity);
        assertTrue(picker.getComponent().getClassName().endsWith("ChatAddressListActivity"));
        assertTrue(picker.getBooleanExtra("sysShare", false));
        ShareMsgEntity picture = picker.getParcelableExtra("entity");
        assertEquals(0, picture.getmType());
        assertTrue(new File(picture.getmImageUri().getPath()).length() > 0);

        assertNull(page.call("shareAppCard", "{\"entId\":\"ent-demo\",\"appType\":\"workflow\",\"appId\":\"app-leave\","
                + "\"formId\":\"f-1\",\"nodeId\":\"n-1\",\"label\":\"Leave\"}"));
        ShadowActivity.IntentForResult card = shadowOf(page.activity).getNextStartedActivityForResult();
        ShareMsgEntity sent = card.intent.getParcelableExtra("entity");
        assertEquals(14, sent.getmType());
        assertEquals("app-leave", ((AppUrlCard) sent.getShareObject()).getAppId());
        shadowOf(page.activity).receiveResult(card.intent, Activity.RESULT_OK, new Intent());
        TenantSession.idle();
        assertTrue(page.shadow.getLastEvaluatedJavascript().contains("\"success\":\"1\""));
    }
}
