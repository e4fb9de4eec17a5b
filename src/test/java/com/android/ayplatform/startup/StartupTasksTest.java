package com.android.ayplatform.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.altano.appresource.config.BaseInfo;
import com.altano.base.cache.Cache;
import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;
import com.galveza.sdk.zendafen.client.ZendaFenAppProcessClient;
import com.kongzue.dialogx.DialogX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the start-up tasks leave behind once the application has started: the cache with the
 * flavour's settings and the built-in server address, the one-off migration of the old banner
 * flag, DialogX's global settings and the applet SDK's main-process hooks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class StartupTasksTest {

    @Test
    public void theStartedAppHasItsCacheDialogsAndAppletHooks() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("galveza", Cache.get("flavor", ""));
        assertEquals("https://prod-server.example", Cache.get("app_url", ""));
        assertFalse(Cache.getAppConfig().decodeBool("isAdmin", true));
        assertTrue(BaseInfo.DOWNLOAD_APK_URL.endsWith("/api/apk/download/"));

        assertTrue(DialogX.onlyOnePopTip);
        assertTrue(DialogX.touchSlideTriggerThreshold > 0);
        // The main process hosts no applet (each runs in its own process); it answers the applets.
        assertNull(ZendaFenAppProcessClient.INSTANCE.getCallback());
        assertEquals(BaseInfo.URL, ZendaFenAppClient.INSTANCE.getZendaFenAppConfig().getApiUrl());
        assertFalse(ZendaFenAppClient.INSTANCE.getAppletHandler().isFloat("https://docs.example/"));
    }

    @Test
    public void anOldBannerFlagIsMigratedOnce() {
        Context app = RuntimeEnvironment.getApplication();
        Cache.getAppConfig().encode("update_22_6_plus", false);
        Cache.getAppConfig().encode("banner_key_2018_6", true);
        app.getSharedPreferences("ApkUpdate", Context.MODE_PRIVATE).edit().putBoolean("banner_key_2018_6", true).commit();
        new CacheStartup().create(app);
        assertFalse(Cache.getAppConfig().decodeBool("banner_key_2018_6", true));
        assertTrue(Cache.getAppConfig().decodeBool("update_22_6_plus", false));

        // Once migrated, the old flag is left alone.
        Cache.getAppConfig().encode("banner_key_2018_6", true);
        new CacheStartup().create(app);
        assertTrue(Cache.getAppConfig().decodeBool("banner_key_2018_6", false));
    }
}
