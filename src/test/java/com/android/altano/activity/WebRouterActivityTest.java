/*
 * Checks the two ways the web route screen handles a WebBrowserParam. A business page that carries
 * an enterprise, an app type and an app id is passed to an applet activity through an
 * AppletRequestParam extra, and the route screen finishes. A pay page stays on the route screen,
 * which holds a web fragment whose arguments carry the same param and whose web view has the URL
 * loaded. The applet test binds the main service and starts the applet process before building the
 * screen.
 */
package com.android.altano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.altano.appresource.entity.WebBrowserParam;
import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * An in-app web page: an app's page starts as an applet in an applet slot and the route's screen
 * closes; a pay page stays, and the browser screen gets its page fragment through the ARouter
 * fragment route, with the page's parameters as the fragment's arguments, and its web view loads it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class WebRouterActivityTest {

    @Test
    public void anAppsPageStartsAsAnApplet() throws Exception {
        // The service binding and the applet process are prepared before the route screen is
        // built, so both exist when the screen hands the page on.
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        String url = "https://apps.example.test/microapp/h5/ent-demo/app/!/workflow/app-leave?labelId=&isComponent=0";
        WebBrowserParam param = new WebBrowserParam();
        param.setUrl(url);
        param.setUrlTitle("Leave requests");
        param.setBusinessH5(true);
        param.setEntId("ent-demo");
        param.setAppType("workflow");
        param.setAppId("app-leave");
        WebRouterActivity screen = Robolectric.buildActivity(WebRouterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebRouterActivity.class).putExtra("webBrowserParam", param)).setup().get();
        // The one-element array lets the lambda keep the intent it polls for, because a lambda can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        AppletPage.await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertTrue(screen.isFinishing());
        AppletRequestParam request = started[0].getParcelableExtra("AppletRequestParam");
        assertEquals("app-leave", request.getAppId());
        assertEquals("Leave requests", request.getAppletName());
        // The param set setBusinessH5(true), and the request built from it reports isNormalH5 as
        // false.
        assertFalse(request.isNormalH5());

        // AppletPage.started takes the started intent and returns the applet's activity and page.
        // The activity's class is checked only by its WebUI name prefix.
        AppletPage applet = AppletPage.started(started[0]);
        assertTrue(applet.activity.getClass().getSimpleName().startsWith("WebUI"));
        // The applet page loads the exact URL from the param, query string included.
        assertEquals(url, applet.page.getLastLoadedUrl());
    }

    @Test
    public void aPayPageOpensInTheRoutedBrowserFragment() {
        ShadowEnvironment.addExternalDir("sdcard");
        // The assertions compare URLs only, so the reply from this address is never checked.
        String url = "http://localhost:9/m/pay";
        WebBrowserParam pay = new WebBrowserParam();
        pay.setUrl(url);
        pay.setPay(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebRouterActivity.class)
                .putExtra("webBrowserParam", pay);
        WebRouterActivity screen = Robolectric.buildActivity(WebRouterActivity.class, intent).setup().get();
        // One idle runs the work posted during setup, which attaches the fragment and starts its
        // load. The pay page is not handed on, so the screen stays open.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        // The fragment's arguments hold the WebBrowserParam under the same key as the intent
        // extra.
        assertEquals(url, ((com.altano.appresource.entity.WebBrowserParam) screen.webFragment.getArguments()
                .getParcelable("webBrowserParam")).getUrl());
        assertEquals(url, screen.webFragment.getAttachedWebView().getUrl());
    }
}
