package com.android.altano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.altano.appresource.config.BaseInfo;
import com.altano.base.cache.Cache;
import com.android.altano.activity.WelcomeActivity;
import com.android.altano.startup.DoraemonKitStartup;
import com.galveza.component_login.LoginActivity;
import com.galveza.component_login.fragment.LoginFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The moves of the launch path under Robolectric, shared by the start command (StartApp) and the
 * test (LaunchPathTest): point the app at the stand-in tenant server, open the launcher screen,
 * follow the screens the app opens, sign in, and save what a screen shows as a PNG.
 */
final class LaunchPath {

    /** Where the screenshots go. */
    static final File SCREENS = new File("target/screens");
    private static final long TIMEOUT_MS = 15000;

    private LaunchPath() {
    }

    /**
     * Points the app at the server the way a person does: the debug backend switch stores the
     * address ("doraemonkit_app_url") and the start-up of the restarted app applies it.
     */
    static void pointAppAt(String url) {
        Cache.put("doraemonkit_app_url", url);
        new DoraemonKitStartup().create(RuntimeEnvironment.getApplication());
        if (!url.equals(BaseInfo.URL)) {
            throw new AssertionError("the app's base URL is " + BaseInfo.URL + ", not " + url);
        }
    }

    /** Starts the launcher screen as the home screen's icon does. */
    static WelcomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, WelcomeActivity.class);
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    /** Creates, starts and resumes the screen the intent names. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the login screen's form and fills it in: account, password, the agreement ticked. */
    static LoginFragment fillSignIn(LoginActivity login, String account, String password) throws InterruptedException {
        await(() -> login.getSupportFragmentManager().findFragmentById(R.id.login_fragment) != null);
        LoginFragment form = (LoginFragment) login.getSupportFragmentManager().findFragmentById(R.id.login_fragment);
        form.mUserName.setText(account);
        form.mPwd.setText(password);
        form.cbAgreement.setChecked(true);
        idle();
        return form;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets 20 ms pass, on the main looper's clock and the real one, running what falls due. */
    static void tick() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            tick();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * The next screen the activity (or the application, for routes opened without an activity)
     * started; null when none did in time.
     */
    static Intent nextScreen(Activity from) throws InterruptedException {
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

    /** Draws the activity's window into target/screens/NAME.png. */
    static File screenshot(Activity activity, String name) throws IOException {
        idle();
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            throw new AssertionError(activity.getClass().getSimpleName() + " has no laid-out window");
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
