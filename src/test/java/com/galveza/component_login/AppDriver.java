package com.galveza.component_login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altano.base.cache.Cache;
import com.galveza.component_login.fragment.LoginFragment;
import com.galveza.utils.TenantSession;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;

import stubserver.tenant.TenantServer;

/**
 * What the login and "mine" tests do as a person would: start the stand-in tenant server and point
 * the app at it (the debug backend switch), sign in on the login screen, wait for server replies
 * while running the main looper, and read the screens, toasts and started activities.
 */
public final class AppDriver {

    private static final long TIMEOUT_MS = 15000;

    private AppDriver() {
    }

    /** Starts the demo tenant and points the app at it. */
    public static TenantServer startTenant() throws Exception {
        TenantServer server = TenantSession.start();
        Cache.put("enableVerify", false);
        Cache.put("verifyType", "char");
        return server;
    }

    /** Opens the login screen and signs in with the password form; returns the screen. */
    public static LoginActivity signIn(String account, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        LoginFragment form = loginForm(login);
        form.mUserName.setText(account);
        form.mPwd.setText(password);
        form.cbAgreement.setChecked(true);
        // The button ignores a tap within 500 ms of the last one (FastClickUtil), which an earlier test may have made.
        Thread.sleep(500);
        form.submit.performClick();
        await(() -> Cache.get("CacheKey_USER") != null);
        return login;
    }

    public static LoginFragment loginForm(LoginActivity login) throws InterruptedException {
        await(() -> login.getSupportFragmentManager().findFragmentById(R.id.login_fragment) != null
                && ((LoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.login_fragment)).binding != null);
        return (LoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.login_fragment);
    }

    /** Lets 20 ms pass on the main looper's clock and the real one. */
    public static void tick() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    /**
     * Lets time pass on the main looper's clock (timers) and the real one (the app's double-tap
     * guard, FastClickUtil, reads System.currentTimeMillis, which Robolectric leaves real in app code).
     */
    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            tick();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** The first value of a request the app builds (delivered on the main thread); fails on an error. */
    @SuppressWarnings("unchecked")
    public static <T> T first(Observable<T> request) throws InterruptedException {
        AtomicReference<Object> outcome = new AtomicReference<>();
        request.subscribe(outcome::set, outcome::set);
        await(() -> outcome.get() != null);
        if (outcome.get() instanceof Throwable) {
            throw new AssertionError("the request failed", (Throwable) outcome.get());
        }
        return (T) outcome.get();
    }

    /** The next activity the screen (or the application, for routes) started; null when none. */
    public static Intent nextScreen(Activity from) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            tick();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** The text of the last toast shown, or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            View text = toast.getView().findViewById(R.id.toast_text_top);
            return text instanceof TextView ? ((TextView) text).getText().toString() : null;
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with the given text. */
    public static void awaitToast(String text) throws InterruptedException {
        try {
            await(() -> text.equals(lastToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\"; last was \"" + lastToast() + "\"");
        }
    }
}
