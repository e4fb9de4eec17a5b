package com.altano.appresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galveza.component_ayprivate.NotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * A screen built on the base activity: its title bar shows the screen's title, the screen is the
 * app's current one while open, and the title bar's back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class BaseScreenTest {

    @Test
    public void titleBarAndBack() {
        NotifyActivity screen = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        assertEquals("消息推送", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertSame(screen, AppManager.getAppManager().currentActivity());

        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        assertNotSame(screen, AppManager.getAppManager().currentActivity());
    }
}
