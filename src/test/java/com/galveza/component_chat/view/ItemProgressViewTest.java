/*
 * Builds a progress view inside a real activity and sets its progress twice before the main looper
 * runs any layout. It then idles the looper and checks that the view holds only the track and one
 * bar, and that the bar's width matches the second value.
 */
package com.galveza.component_chat.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The progress track of a list row, given its progress again before it is laid out (the row rebound). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class ItemProgressViewTest {

    @Test
    public void aSecondProgressBeforeLayoutReplacesTheFirst() throws Exception {
        TenantSession.useThisApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ItemProgressView progress = new ItemProgressView(host);
        host.setContentView(progress);
        progress.setProgress(0.2f);
        progress.setProgress(0.6f);
        // Nothing is laid out until the main looper is idled here, so both setProgress calls come
        // before the first layout pass.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("the track and one bar", 2, progress.getChildCount());
        // The bar width is the view width times the second progress, truncated by the int cast: at
        // 1000 px wide, 0.6 gives 600, where a bar left from 0.2 would give 200.
        assertEquals((int) (progress.getWidth() * 0.6f), progress.getChildAt(1).getLayoutParams().width);
    }
}
