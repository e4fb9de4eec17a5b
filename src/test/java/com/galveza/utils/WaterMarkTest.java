/*
 * Checks the watermark flow end to end: a config stored on the tenant server before sign-in is
 * fetched through HomeViewModel into the shared WaterMarkManager singleton. The test then asserts
 * the manager's derived text, angle, colour and ranges, and builds two activities to show that the
 * watermark view appears only on a page inside the configured range. Teardown clears the
 * singleton's info and whitelist so later tests start without a watermark.
 */
package com.galveza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.android.altano.ShadowCockroach;
import com.galveza.appcenter.AppCenterActivity;
import com.galveza.iot.IotSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.home.HomeViewModel;
import stubserver.tenant.TenantServer;

/**
 * The enterprise's watermark: the home screen loads the settings from the server into the
 * WaterMarkManager, and the pages in the chosen ranges (here the app center) draw it over their
 * content with the user's name and the enterprise's words; other pages do not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class WaterMarkTest {

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        server = TenantSession.start();
        // Ordered fastjson object, so the keys stay in insertion order.
        JSONObject config = new JSONObject(true);
        config.put("status", true);
        config.put("color", "#FF3B30");
        config.put("translucent", true);
        config.put("format", "1");
        config.put("fontSize", 12);
        config.put("width", 120);
        config.put("height", 90);
        config.put("words", "Internal");
        config.put("range", Arrays.asList("5"));
        config.put("wrodsType", Arrays.asList("4", "1"));
        // Stored on the enterprise before sign-in so that the fetch below finds it.
        server.directory().enterprise("ent-demo").watermark = config;
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        // The manager is a process-wide singleton; without these resets the watermark and
        // whitelist would carry over into later tests.
        WaterMarkManager.getInstance().resetWaterMarkInfo();
        WaterMarkManager.getInstance().resetWaterMarkWhiteList();
        server.stop();
    }

    @Test
    public void theAppCenterShowsTheEnterpriseWatermarkAndOtherPagesDoNot() throws Exception {
        new HomeViewModel().fetchWaterMark();
        WaterMarkManager manager = WaterMarkManager.getInstance();
        // The fetch finishes asynchronously, so wait until the text joins the user's name and the
        // configured words.
        TenantSession.await(() -> "Zhang Wei Internal".equals(manager.getWaterMarkText()));
        assertTrue(manager.getEnableWaterMark());
        assertEquals(-45, manager.getWaterMarkInfo().getDegrees());
        // The expected colour is the configured #FF3B30 with alpha 0x33, since translucent is
        // true.
        assertEquals(0x33FF3B30, manager.getWaterMarkInfo().getTextColor());
        assertTrue(manager.checkWaterMarkWhiteRange(WaterMarkManager.APP_CENTER_RANGE));
        // The single configured range admits the app center but not chat.
        assertFalse(manager.checkWaterMarkWhiteRange(WaterMarkManager.CHAT_RANGE));

        AppCenterActivity apps = Robolectric.buildActivity(AppCenterActivity.class).setup().get();
        assertNotNull(apps.findViewById(com.altano.appresource.R.id.water_mark_view));

        Intent search = new Intent(RuntimeEnvironment.getApplication(), IotSearchActivity.class)
                .putExtra("searchType", IotSearchActivity.SEARCH_SENSOR_POINT);
        IotSearchActivity other = Robolectric.buildActivity(IotSearchActivity.class, search).setup().get();
        // A page outside the range gets no watermark view.
        assertNull(other.findViewById(com.altano.appresource.R.id.water_mark_view));
    }
}
