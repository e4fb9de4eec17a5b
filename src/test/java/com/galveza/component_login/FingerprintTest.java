package com.galveza.component_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.cache.Cache;
import com.android.altano.ShadowCockroach;
import com.galveza.component.login.api.IBiometricService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import stubserver.tenant.TenantServer;

/**
 * Fingerprint sign-in (/login/finger) and the fingerprint check the app offers other modules
 * (/login/api/biometric), on a device with an enrolled finger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class FingerprintTest {

    private TenantServer server;
    // Shadow of the application's FingerprintManager, through which the tests feed scan outcomes.
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startTenant();
        // Declares the fingerprint feature, so the package manager reports it alongside the shadow
        // sensor's state.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fingerSignInOpensHome() throws Exception {
        // The password sign-in opens home first; that screen is not the fingerprint's.
        AppDriver.nextScreen(AppDriver.signIn("zhangwei", "Altano#2024"));
        FingerLoginActivity screen = Robolectric.buildActivity(FingerLoginActivity.class, new Intent()).setup().get();
        assertEquals("Zhang Wei", ((TextView) screen.findViewById(R.id.login_name)).getText().toString());
        // Runs 600 ms of queued looper work, and lets as long pass in real time, before any scan
        // result is fed.
        AppDriver.passTime(600);
        sensor.authenticationFails();
        AppDriver.tick();
        // A failed scan must start nothing, and this reads the application's started list
        // directly, without waiting.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        sensor.authenticationSucceeds();
        Intent next = AppDriver.nextScreen(screen);
        assertEquals("com.android.altano.activity.MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void biometricServiceReportsTheCheck() throws Exception {
        IBiometricService service = (IBiometricService) ARouter.getInstance().build("/login/api/biometric").navigation();
        Activity host = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        List<Object[]> results = new ArrayList<>();

        Cache.put("finger_is_open", false);
        service.biometric(host, "fingerPrint", (handled, result) -> results.add(new Object[]{handled, result}));
        assertEquals(1, results.size());
        // With the switch off, the callback has already fired by the time the call returns, with
        // handled false.
        assertFalse((Boolean) results.get(0)[0]);

        Cache.put("finger_is_open", true);
        service.biometric(host, "fingerPrint", (handled, result) -> results.add(new Object[]{handled, result}));
        // Runs queued main-thread work so the check is under way before the sensor reports
        // success.
        AppDriver.tick();
        sensor.authenticationSucceeds();
        // The second callback comes only after the success, so it is awaited rather than read at
        // once.
        AppDriver.await(() -> results.size() == 2);
        assertEquals(Boolean.TRUE, results.get(1)[0]);
        assertEquals("success", ((JSONObject) results.get(1)[1]).getString("result"));
    }
}
