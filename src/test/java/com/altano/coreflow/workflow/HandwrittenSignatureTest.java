/*
 * A Robolectric test that opens the signature pad through its ARouter route, checks that saving an
 * empty pad is refused with a toast, then draws one stroke with touch events and saves. On save
 * the pad finishes with RESULT_OK and a urlPath extra naming a non-empty .jpg file.
 */
package com.altano.coreflow.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.coreflow.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The signature pad an attachment field opens (/coreflow/handWriteSign, openType "attach"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {com.android.altano.ShadowCockroach.class})
public class HandwrittenSignatureTest {

    @Test
    public void aDrawnSignatureIsSavedAndItsPathReturned() throws Exception {
        com.galveza.utils.TenantSession.useThisApplication();
        ARouter.getInstance().build("/coreflow/handWriteSign").withString("openType", "attach").navigation(TestSession.app());
        HandwrittenSignatureActivity pad = TestSession.open(TestSession.nextScreen(null));
        TestSession.settle();

        // An empty pad is not saved.
        pad.confirmButton.performClick();
        // A refused save keeps the pad open.
        assertFalse(pad.isFinishing());
        assertTrue(TestSession.toasts().contains("Sign before saving"));

        // One stroke: down at (40,60), moves to (120,90) and (200,70), and up at the same point,
        // with events 20 ms apart that all share the down time t.
        long t = SystemClock.uptimeMillis();
        pad.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 60, 0));
        pad.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 70, 0));
        pad.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 70, 0));
        TestSession.settle();
        pad.confirmButton.performClick();

        // The save may finish the pad later, so the test waits before reading the result.
        TestSession.await(pad::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // The result carries the saved file's path in urlPath, and the file must already hold
        // data.
        File saved = new File(shadowOf(pad).getResultIntent().getStringExtra("urlPath"));
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);
    }
}
