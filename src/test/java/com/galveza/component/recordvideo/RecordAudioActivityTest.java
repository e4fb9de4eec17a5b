/*
 * Opens the audio recording page the way callers do, through RecordVideoServiceUtil, and checks
 * that recording and stopping return RESULT_OK with a path. The caller is a plain
 * FragmentActivity, so the test captures the started-for-result intent, opens that page itself,
 * and delivers its result back by hand. The callback then receives that result.
 */
package com.galveza.component.recordvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.android.altano.ShadowCockroach;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;
import com.galveza.utils.TenantSession;
import com.wkjack.rxresultx.RxResultInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The audio page as its callers open it (RecordVideoServiceUtil.navigateRecordAudioPage): record,
 * stop, and the caller gets RESULT_OK with the recorded file's path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class RecordAudioActivityTest {

    @Test
    public void recordStopReturnsPath() throws Exception {
        // Binds the session helpers to this test's application before any page is built.
        TenantSession.useThisApplication();
        // The microphone permission is granted up front, so no prompt interrupts the record
        // button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RxResultInfo[] got = new RxResultInfo[1];
        // The callback stores the RxResultInfo in a one-element array so the lambda can write it.
        RecordVideoServiceUtil.navigateRecordAudioPage(caller, 0, 0, info -> got[0] = info);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertTrue(started.intent.getComponent().getClassName().endsWith("RecordAudioActivity"));

        RecordAudioActivity page = TenantSession.open(started.intent);
        // The first click starts recording; the second click stops it and finishes the page.
        page.findViewById(R.id.qy_record_audio_record).performClick();
        page.findViewById(R.id.qy_record_audio_record).performClick();
        assertTrue(page.isFinishing());
        // Robolectric does not return results on its own, so the page's code and intent are
        // delivered to the caller.
        shadowOf(caller).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        TenantSession.idle();

        assertEquals(Activity.RESULT_OK, got[0].getResultCode());
        String path = got[0].getData().getStringExtra("path");
        // The file must sit directly in the caller's files dir and end in .m4a.
        assertEquals(caller.getFilesDir(), new File(path).getParentFile());
        assertTrue(path, path.endsWith(".m4a"));
    }
}
