package com.android.altano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.altano.ShadowCockroach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * An in-app web page: the browser screen gets its page fragment through the ARouter fragment
 * route, with the page's parameters as the fragment's arguments, and the page's web view loads the link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class WebRouterActivityTest {

    @Test
    public void linkOpensInTheRoutedBrowserFragment() {
        ShadowEnvironment.addExternalDir("sdcard");
        String url = "http://localhost:9/help.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebRouterActivity.class)
                .putExtra("URL", url).putExtra("linkName", "Help");
        WebRouterActivity screen = Robolectric.buildActivity(WebRouterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        assertEquals(url, ((com.altano.appresource.entity.WebBrowserParam) screen.webFragment.getArguments()
                .getParcelable("webBrowserParam")).getUrl());
        assertEquals(url, screen.webFragment.getAttachedWebView().getUrl());
    }
}
