package com.galveza.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.android.altano.startup.DoraemonKitStartup;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/**
 * For the feature tests: starts the stand-in tenant server, points the app at it through the
 * debug backend switch (as the launch path test does) and signs in through the app's own login
 * calls, keeping the signed-in user where the login screen keeps it.
 */
public final class TenantSession {

    private static final long TIMEOUT_MS = 15000;

    private TenantSession() {
    }

    /**
     * Prepares this test's application for the screens: ARouter is started once per process and
     * keeps the application it was started with, while Robolectric makes a new application for
     * each test; it is pointed at this test's application, where the screens it opens without an
     * activity are started. The platform's spinner drawable is looked up once and kept by class
     * name; the screens whose resources Restring wraps look it up through the JVM's class loader,
     * outside the Robolectric sandbox, so it is first looked up here through the application's
     * resources.
     */
    public static void useThisApplication() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        new ProgressBar(RuntimeEnvironment.getApplication(), null, android.R.attr.progressBarStyleSmall);
        // Android creates the providers of the app's manifest as the app's process starts; Robolectric's
        // runner does not (it creates one on its first query), so they are created here.
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
    }

    /** Starts the server with the demo data and points the app at it. */
    public static TenantServer start() throws Exception {
        useThisApplication();
        TenantServer server = TenantServer.start(0, Directory.demo());
        Cache.put("doraemonkit_app_url", server.url());
        new DoraemonKitStartup().create(RuntimeEnvironment.getApplication());
        if (!server.url().equals(BaseInfo.URL)) {
            throw new AssertionError("the app's base URL is " + BaseInfo.URL);
        }
        return server;
    }

    /** Signs in with LoginServieImpl.loginV2 and loginUserInfo, then caches the user as LoginFragment does. */
    public static User signIn(String account, String password) throws InterruptedException {
        AtomicReference<Object> outcome = new AtomicReference<>();
        LoginServieImpl.loginV2(account, password, "pwd", "RSA", null, new AyResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject login) {
                LoginServieImpl.loginUserInfo(new AyResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject info) {
                        outcome.set(info.getObject("result", User.class));
                    }

                    @Override
                    public void onFail(ApiException e) {
                        outcome.set(e);
                    }
                });
            }

            @Override
            public void onFail(ApiException e) {
                outcome.set(e);
            }
        });
        await(() -> outcome.get() != null);
        if (!(outcome.get() instanceof User)) {
            throw new AssertionError("sign-in failed: " + outcome.get());
        }
        User user = (User) outcome.get();
        Cache.put("CacheKey_USER", user);
        Cache.put("CacheKey_USER_ID", user.getUserId());
        Cache.put("CacheKey_USER_ENT_ID", user.getEntId());
        return user;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen the app started last (ARouter navigates after its interceptors, on another
     * thread, and then on the main thread); fails when none comes in time.
     */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = started(from)) != null);
        return next[0];
    }

    private static Intent started(Activity from) {
        Intent next = from == null ? null : shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the screen the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets the given time pass on the main looper and the real clock. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        return toast.getView() != null ? texts(toast.getView()).trim() : String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** All the text the view and its children show, one piece a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lays the list out at phone size, so that its rows show the adapter's current data. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1400);
    }

    /** The text of the list's rows as they show now. */
    public static String rowTexts(RecyclerView list) {
        layout(list);
        return texts(list);
    }

    /** Lays the list out and taps the row at the adapter position. */
    public static void tapRow(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position);
        }
        row.itemView.performClick();
    }
}
