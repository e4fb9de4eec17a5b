/*
 * Tests the camera sign-in page that SignServiceUtil.navigateToSign opens after signing in and
 * granting location, camera, audio and storage permissions. One test supplies the place as the map
 * picker's result, and the other calls onLocationReceived directly. Both tests check that the sign
 * button is enabled only once a location exists. For the upload, the photo path is handed to the
 * camera fragment's listener after the sign button is pressed. The sign record is then read from
 * the server's per-enterprise data, so that check waits with TenantSession.await.
 */
package com.galveza.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.altano.base.cache.Cache;
import com.android.altano.ShadowCockroach;
import com.galveza.component_map.MapLocationActivity;
import com.galveza.export.component_map.AYLocation;
import com.galveza.export.sign.SignServiceUtil;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stubserver.tenant.FeatureEndpoints;
import stubserver.tenant.TenantServer;

/**
 * Attendance sign-in (/sign/AYCameraSignActivity): no location fix comes on this host, so the
 * sign button stays off till a place is picked on the map; with a fix (handed to the page's
 * location callback) and a photo from the camera (handed to the camera fragment's capture
 * listener), the photo is uploaded and the sign record reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class CameraSignTest {

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
        // Granted at the application level before the page opens, so its permission checks pass
        // without a dialog the test would have to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static AYCameraSignActivity openSign() throws InterruptedException {
        SignServiceUtil.navigateToSign();
        // navigateToSign starts the page without an activity, so null makes nextStarted take the
        // intent from the application. settle then gives the page 400 ms to finish its start-up
        // work.
        AYCameraSignActivity page = TenantSession.open(TenantSession.nextStarted(null));
        TenantSession.settle(400);
        return page;
    }

    @Test
    public void withoutAFixTheSignWaitsAndAPickedPlaceIsShown() throws Exception {
        AYCameraSignActivity page = openSign();
        // No location has arrived yet, so signing is off.
        assertFalse(page.signButton.isEnabled());

        // Tapping the title opens the map picker for a result, and receiveResult feeds the chosen
        // place back on that same request.
        page.findViewById(IdRes.titleText).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MapLocationActivity.class.getName(), pick.getComponent().getClassName());
        Intent place = new Intent().putExtra("address", "90 Wensan Road, Xihu District, Hangzhou")
                .putExtra("name", "Huaxing Building").putExtra("city", "Hangzhou")
                .putExtra("latitude", 30.2786).putExtra("longitude", 120.1312);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, place);
        // City and name are joined by a middle dot. Coordinates show longitude first, rounded to
        // two decimals, so 120.1312 becomes 120.13 and 30.2786 becomes 30.28.
        assertEquals("Hangzhou\u00b7Huaxing Building", page.addressText.getText().toString());
        assertEquals("120.13,30.28", page.coordinateText.getText().toString());
        assertTrue(page.signButton.isEnabled());
    }

    @Test
    public void aPhotoWithTheLocationIsUploadedAndSigned() throws Exception {
        AYCameraSignActivity page = openSign();
        AYLocation fix = new AYLocation();
        fix.setAddress("90 Wensan Road, Xihu District, Hangzhou");
        fix.setCity("Hangzhou");
        fix.setLatitude(30.2786);
        fix.setLongitude(120.1312);
        // Delivers a location straight through the page's callback, without the map; it must both
        // enable signing and show the location row.
        page.onLocationReceived(fix);
        assertTrue(page.signButton.isEnabled());
        assertEquals(View.VISIBLE, page.locationLayout.getVisibility());

        // The file name matters: the record's filename must equal it, and the attachment must end
        // with an underscore followed by it.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1718000000000.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a short fixed byte sequence so the upload has a real, non-empty file to read.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9});
        }
        // Pressing sign comes first. The photo path is then given to the camera fragment's capture
        // listener, which leads to the upload and the sign record.
        page.signButton.performClick();
        page.cameraFragment.listener.onPhotoUrlReceived(photo.getPath());

        FeatureEndpoints.EntData ent = FeatureEndpoints.of(server.router()).enterprises.get("ent-demo");
        // The record is stored on a server thread after the upload, so the test waits for the
        // enterprise's first sign before reading it.
        TenantSession.await(() -> !ent.signs.isEmpty());
        Map<String, String> record = ent.signs.get(0);
        assertEquals("u-1001", record.get("userId"));
        assertEquals("Zhang Wei", record.get("yonghuqiandao_yonghuming"));
        assertEquals("90 Wensan Road, Xihu District, Hangzhou", record.get("yonghuqiandao_diliweizhi"));
        assertTrue(record.get("yonghuqiandao_fujian").endsWith("_1718000000000.jpg"));
        // The coordinates field is JSON text in which x holds the longitude as a string, so a
        // substring check is used.
        assertTrue(record.get("yonghuqiandao_jingweidu").contains("\"x\":\"120.1312\""));
        assertEquals("1718000000000.jpg", record.get("yonghuqiandao_filename"));
        // The last sign time is cached under the user name plus _signtime, with 0 as the default
        // when absent; a positive value shows it was stored.
        TenantSession.await(() -> (Long) Cache.get("Zhang Wei_signtime", 0L) > 0);
    }
}
