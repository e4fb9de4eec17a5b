/*
 * Opens the camera page through RecordVideoServiceUtil and checks three things: the requested
 * duration reaches the page as the duration extra, the page asks for both camera and microphone,
 * and the close button returns RESULT_CANCELED. As in the audio test, the caller is a plain
 * FragmentActivity, and the page's result is delivered back to it by hand so the callback fires.
 */
package com.galveza.component.recordvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.android.altano.ShadowCockroach;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;
import com.galveza.utils.TenantSession;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The camera page as its callers open it (RecordVideoServiceUtil.navigateRecordVideoPage): it gets
 * the max duration, asks for the camera and microphone, and closing it hands the caller nothing.
 * Robolectric has no camera, so no picture or video is taken here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class RecordCameraActivityTest {

    @Test
    public void asksPermissionAndCloseCancels() throws Exception {
        // Binds the session helpers to this test's application; no permission is granted
        // beforehand, so the page must ask for it.
        TenantSession.useThisApplication();
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RxResultInfo[] got = new RxResultInfo[1];
        // The 15 passed here must arrive as the intent's duration extra, which is checked against
        // 15 below.
        RecordVideoServiceUtil.navigateRecordVideoPage(caller, 15, 0, 0, info -> got[0] = info);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertTrue(started.intent.getComponent().getClassName().endsWith("RecordCameraActivity"));
        assertEquals(15, started.intent.getIntExtra("duration", 0));

        RecordCameraActivity page = TenantSession.open(started.intent);
        // Idling lets the page issue its permission request, which is then read as the last one
        // requested.
        TenantSession.idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // containsAll allows the page to ask for more than the two permissions checked.
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));

        // Closing finishes the page, and the caller's callback must report RESULT_CANCELED.
        page.findViewById(R.id.qy_record_camera_close).performClick();
        assertTrue(page.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        TenantSession.idle();
        assertEquals(Activity.RESULT_CANCELED, got[0].getResultCode());
    }
}
