/*
 * Checks the getLocation bridge handler against a place picker that is never really shown. The
 * call's Intent is read from the page's activity, and a faked pick is delivered back to the
 * activity. The evaluated answer is then checked. One call passes a preset point and a coordinate
 * type. A second passes empty data and checks the defaults, and the fallback to the address when
 * the name marks the current location.
 */
package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowActivity;

import stubserver.tenant.TenantServer;

/**
 * Picking a place for an H5 form (getLocation): the picker opens at the page's point, and the
 * picked place comes back with its name as the mark, or its address when the user kept the
 * "current location" entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class LegoLocationBridgeTest {

    // Set in signIn before the test and stopped after it.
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

    // Builds a faked picker result. Coordinates, address and city are fixed, and only the name
    // varies, so each assert can tell which field the mark came from.
    private static Intent picked(String name) {
        return new Intent().putExtra("latitude", 39.91).putExtra("longitude", 116.39).putExtra("name", name)
                .putExtra("address", "1 Chang'an Ave").putExtra("city", "Beijing");
    }

    @Test
    public void pickAPlaceForTheForm() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/visit", "Visit");

        // type becomes the picker's locType. The mark and point go into the extraPoi bundle, with
        // mark under "name" and the page's y, its latitude, under "y". The call returns null
        // because the answer waits for the pick.
        assertNull(page.call("getLocation", "{\"type\":\"gcj02\",\"x\":116.39,\"y\":39.91,\"mark\":\"Head office\",\"city\":\"Beijing\"}"));
        ShadowActivity.IntentForResult picker = shadowOf(page.activity).getNextStartedActivityForResult();
        assertTrue(picker.intent.getComponent().getClassName().endsWith("MapLocationActivity"));
        assertEquals("gcj02", picker.intent.getStringExtra("locType"));
        Bundle preset = picker.intent.getParcelableExtra("extraPoi");
        assertEquals("Head office", preset.getString("name"));
        assertEquals(39.91, preset.getDouble("y"), 1e-9);
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, picked("Gate 2"));
        TenantSession.idle();
        String answer = page.shadow.getLastEvaluatedJavascript();
        // The answer carries the picked name as mark, the latitude 39.91 as y, and the city.
        assertTrue(answer, answer.contains("\"mark\":\"Gate 2\"") && answer.contains("\"y\":39.91") && answer.contains("\"city\":\"Beijing\""));

        // With empty data the picker falls back to "bd09ll" and gets no preset place.
        page.call("getLocation", "{}");
        picker = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals("bd09ll", picker.intent.getStringExtra("locType"));
        assertNull(picker.intent.getParcelableExtra("extraPoi"));
        String current = page.activity.getString(com.altano.appresource.R.string.qy_resource_current_location);
        // A name equal to the app's "current location" string in brackets makes the bridge answer
        // with the address as the mark instead.
        shadowOf(page.activity).receiveResult(picker.intent, Activity.RESULT_OK, picked("[" + current + "]"));
        TenantSession.idle();
        answer = page.shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"mark\":\"1 Chang'an Ave\""));
    }
}
