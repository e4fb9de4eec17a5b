/*
 * Checks that pre-launching starts PreLaunchService0 first. It then checks that this service
 * applies the SDK's theme mode as the app's default night mode, but only while the service is
 * alive. The started intent is reused to build the service, and each theme change is read only
 * after the main looper has been idled.
 */
package com.galveza.sdk.zendafen.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Pre-warming the applet process: the host asks the applet API manager to pre-launch, which starts
 * the first pre-launch service; while it runs, it follows the app's dark/light switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class PreLaunchServiceTest {

    @Test
    public void preLaunchStartsTheFirstSlotWhichFollowsTheThemeMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier started services so getNextStartedService returns the one this pre-launch
        // starts, not a leftover from setup.
        shadowOf(app).clearStartedServices();
        ZendaFenAppClient.INSTANCE.getAppletApiManager().preLaunchAppletProcess();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PreLaunchService.PreLaunchService0.class.getName(), started.getComponent().getClassName());

        ServiceController<PreLaunchService.PreLaunchService0> service =
                Robolectric.buildService(PreLaunchService.PreLaunchService0.class, started).create();
        ZendaFenSdk.Companion.getINSTANCE().setThemeMode(AppCompatDelegate.MODE_NIGHT_YES);
        // Idles the main looper before reading the default night mode, so any posted work from the
        // theme change has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // After destroy, switching to MODE_NIGHT_NO must leave the default at MODE_NIGHT_YES,
        // which shows the destroyed service no longer applies changes.
        service.destroy();
        ZendaFenSdk.Companion.getINSTANCE().setThemeMode(AppCompatDelegate.MODE_NIGHT_NO);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("a stopped service no longer follows", AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
