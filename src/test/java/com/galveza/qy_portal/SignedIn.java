package com.galveza.qy_portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altano.base.cache.Cache;
import com.android.altano.startup.DoraemonKitStartup;
import com.galveza.component_login.LoginActivity;
import com.galveza.component_login.fragment.LoginFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/**
 * For the home-tab, org and message-center tests: starts the stand-in tenant server, points the
 * app at it with the debug backend switch, signs in through the login screen and runs the main
 * looper while server replies come back.
 */
public final class SignedIn {

    private static final long TIMEOUT_MS = 15000;

    private SignedIn() {
    }

    /** Starts the server on the data, points the app at it and signs in as login / password. */
    public static TenantServer start(Directory directory, String login, String password)
            throws Exception {
        com.galveza.utils.TenantSession.useThisApplication();
        TenantServer server = TenantServer.start(0, directory);
        Cache.put("doraemonkit_app_url", server.url());
        new DoraemonKitStartup().create(RuntimeEnvironment.getApplication());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        await(() -> screen.getSupportFragmentManager().findFragmentById(com.galveza.component_login.R.id.login_fragment) != null);
        LoginFragment form = (LoginFragment) screen.getSupportFragmentManager()
                .findFragmentById(com.galveza.component_login.R.id.login_fragment);
        form.mUserName.setText(login);
        form.mPwd.setText(password);
        form.cbAgreement.setChecked(true);
        idle();
        // The button ignores a tap within 500 ms of the last one (FastClickUtil), which an earlier test may have made.
        Thread.sleep(500);
        form.submit.performClick();
        await(() -> Cache.get("CacheKey_USER") != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return server;
    }

    /** Creates, starts and resumes the activity with the intent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets 20 ms pass, on the main looper's clock and the real one. */
    public static void tick() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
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

    /** Runs the main looper for the given time (for replies that change nothing one can wait on). */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            tick();
        }
    }

    /** The next screen the activity or the application started; null when none did in time. */
    public static Intent nextScreen(Activity from) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            tick();
            Intent next = from == null ? null : shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** The first shown TextView under root whose text is text (or contains it, with partial); null when none. */
    public static TextView findText(View root, String text, boolean partial) {
        if (root instanceof TextView && root.isShown()) {
            CharSequence shown = ((TextView) root).getText();
            if (shown != null && (partial ? shown.toString().contains(text) : shown.toString().equals(text))) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text, partial);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row (direct child of a list) that shows the text. */
    public static View row(View root, String text) {
        View view = findText(root, text, false);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Waits until some view under root shows the text. */
    public static TextView awaitText(View root, String text) throws InterruptedException {
        await(() -> findText(root, text, false) != null);
        return findText(root, text, false);
    }
}
