/*
 * Checks the face capture and video handlers of the lego bridge. Each call's started Intent is
 * read from the page's activity. For face capture, a faked result is delivered and the evaluated
 * answer is checked. For videos, only the player Intent is checked: an http file goes to the app's
 * video player and an rtsp stream to another player.
 */
package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.annotation.Config;

import stubserver.tenant.TenantServer;

/**
 * Camera and video through the lego bridge: face capture answers the page with the captured face
 * as a JPEG data URL, and videos open in the app's player, a camera stream (rtsp) in the IoT
 * monitoring player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class LegoMediaBridgeTest {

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


    @Test
    public void faceCaptureAndVideos() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/visitors", "Visitors");

        // A "facial" request opens the face detector; null means nothing is answered until its
        // result arrives.
        assertNull(page.call("startSoterAuthentication", "{\"requestAuthModes\":\"facial\"}"));
        Intent face = page.nextForResult();
        assertTrue(face.getComponent().getClassName().endsWith("FaceDetectorActivity"));
        // faceDetectImg holds a base64 string, which the answer prefixes with
        // "data:image/jpeg;base64," under the call's responseId.
        shadowOf(page.activity).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("faceDetectImg", "/9j/4AAQ"));
        TenantSession.idle();
        // Undoes JSON's "\/" escaping so the data URL can be matched as plain text.
        String answer = page.shadow.getLastEvaluatedJavascript().replace("\\/", "/");
        assertTrue(answer, answer.contains("\"responseId\":\"cb_startSoterAuthentication\"")
                && answer.contains("data:image/jpeg;base64,/9j/4AAQ"));

        // Unlike the capture, previewVideo answers the page right away, so call returns the answer
        // script.
        assertNotNull(page.call("previewVideo", "{\"videoUrl\":\"" + server.url() + "/files/tour.mp4\",\"videoName\":\"Tour\"}"));
        Intent player = page.nextForResult();
        assertTrue(player.getComponent().getClassName().endsWith("PreviewVideoPlayerActivity"));
        assertEquals(server.url() + "/files/tour.mp4", player.getStringExtra("url"));
        assertEquals("Tour", player.getStringExtra("title"));

        // An rtsp URL starts a different player, which gets the address as "path" with isVideo
        // true rather than url and title.
        assertNotNull(page.call("previewVideo", "{\"videoUrl\":\"rtsp://cam.example/gate-east\",\"videoName\":\"Gate east\"}"));
        Intent stream = page.nextForResult();
        assertTrue(stream.getComponent().getClassName().endsWith("JianKongVideoActivity"));
        assertEquals("rtsp://cam.example/gate-east", stream.getStringExtra("path"));
        assertTrue(stream.getBooleanExtra("isVideo", false));
    }
}
