package com.altano.coreflow;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.android.altano.startup.DoraemonKitStartup;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.tenant.CoreflowEndpoints;
import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/**
 * A signed-in session against the stand-in tenant server, for the coreflow tests: starts the
 * server, points the app at it through the debug backend switch, signs in through the login
 * module's own calls (as LoginFragment does) and runs the main looper while replies come in.
 */
public final class TestSession {

    private static final long TIMEOUT_MS = 15000;

    /** The screens the test opened; they close with the session, as leaving them closes them. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    public final TenantServer server;
    public final CoreflowEndpoints data;
    public final String entId;

    private TestSession(TenantServer server, String entId) {
        this.server = server;
        this.data = CoreflowEndpoints.of(server.router());
        this.entId = entId;
    }

    public static TestSession signIn(String login, String password) throws Exception {
        // ARouter keeps the application of the first test; the screens it opens go to this test's.
        com.galveza.utils.TenantSession.useThisApplication();
        useSandboxClassLoader(app().getResources());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TenantServer server = TenantServer.start(0, Directory.demo());
        Cache.put("doraemonkit_app_url", server.url());
        Cache.put("hasChat", true); // as the home screen keeps it: the enterprise has a chat tab
        new DoraemonKitStartup().create(RuntimeEnvironment.getApplication());
        User user;
        try {
            user = login(login, password);
        } catch (AssertionError e) {
            server.stop();
            throw e;
        }
        return new TestSession(server, user.getEntId());
    }

    /** Signs in as another user against the same server (as signing out and in again does). */
    public void switchTo(String login, String password) throws InterruptedException {
        login(login, password);
    }

    private static User login(String login, String password) throws InterruptedException {
        AtomicReference<Object> done = new AtomicReference<>();
        LoginServieImpl.loginV2(login, password, "pwd", "RSA", new AyResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LoginServieImpl.loginUserInfo(new AyResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject t) {
                        User user = t.getObject("result", User.class);
                        Cache.put("CacheKey_USER", user);
                        Cache.put("CacheKey_USER_ID", user.getUserId());
                        Cache.put("CacheKey_USER_ENT_ID", user.getEntId());
                        Cache.put("CacheKey_login_userid", user.getUserId());
                        done.set(user);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        done.set(e);
                    }
                });
            }

            @Override
            public void onFail(ApiException e) {
                done.set(e);
            }
        });
        await(() -> done.get() != null);
        if (!(done.get() instanceof User)) {
            throw new AssertionError("sign-in failed: " + done.get());
        }
        return (User) done.get();
    }

    /**
     * Closes the screens the test opened, then stops the server. A screen left open keeps its loads
     * under way (a list's avatars), and their replies would lay it out in the next test.
     */
    public void close() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.remove(i).close();
        }
        server.stop();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Lets the replies of the requests under way come in and be shown. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The next screen the activity or the application started; fails when none comes. */
    public static Intent nextScreen(Activity from) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> {
            Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app()).getNextStartedActivity();
            }
            next.set(intent);
            return intent != null;
        });
        return next.get();
    }

    /** Creates, starts and resumes the screen the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        useSandboxClassLoader(controller.get().getResources());
        OPENED.add(controller);
        return controller.setup().get();
    }

    /**
     * The Restring stand-in builds its Resources with the deprecated constructor, which gives them
     * the JVM's system class loader; under Robolectric that loader holds the uninstrumented
     * android-all classes, and a framework drawable inflated through them (a ProgressBar's) fails
     * with "Class is not a Drawable". The test hands those Resources the sandbox's class loader.
     */
    static void useSandboxClassLoader(Resources resources) throws Exception {
        java.lang.reflect.Field field = Resources.class.getDeclaredField("mClassLoader");
        field.setAccessible(true);
        field.set(resources, Resources.class.getClassLoader());
    }

    /**
     * Taps the day (date "yyyy-MM-dd ...", this month or the last) in the month grid of the
     * calendar label under root.
     */
    public static void tapCalendarDay(View root, String date) throws InterruptedException {
        String[] made = date.substring(0, 10).split("-");
        int year = Integer.parseInt(made[0]), month = Integer.parseInt(made[1]), day = Integer.parseInt(made[2]);
        await(() -> find(root, com.ldf.calendar.view.MonthPager.class) != null);
        com.ldf.calendar.view.MonthPager pager = find(root, com.ldf.calendar.view.MonthPager.class);
        if (month != new com.ldf.calendar.model.CalendarDate().getMonth()) {
            // The calendar's own header (above its swipe-refresh frame) shows "‹" for last month.
            View calendar = (View) pager.getParent().getParent().getParent();
            com.galveza.qy_portal.SignedIn.findText(calendar, "\u2039", false).performClick();
        }
        com.ldf.calendar.view.Calendar[] page = new com.ldf.calendar.view.Calendar[1];
        await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child instanceof com.ldf.calendar.view.Calendar && child.getWidth() > 0
                        && ((com.ldf.calendar.view.Calendar) child).getSeedDate().getMonth() == month) {
                    page[0] = (com.ldf.calendar.view.Calendar) child;
                }
            }
            return page[0] != null;
        });
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int cell = first.get(java.util.Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float x = (cell % 7 + 0.5f) * (page[0].getWidth() / 7), y = (cell / 7 + 0.5f) * (page[0].getHeight() / 6);
        page[0].dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        page[0].dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view under root showing exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the popup last shown (a list card's "···" operations), once it shows them. */
    public static List<String> popupTexts() throws InterruptedException {
        View content = shadowOf(app()).getLatestPopupWindow().getContentView();
        await(() -> !texts(content).isEmpty());
        return texts(content);
    }

    /** Taps the entry of the popup last shown that shows the text. */
    public static void tapInPopup(String text) throws InterruptedException {
        popupTexts();
        View entry = withText(shadowOf(app()).getLatestPopupWindow().getContentView(), text);
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
    }

    /** The first view of the type in the tree under view, depth first, or null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Whether the activity shows a text view with exactly this text. */
    public static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /**
     * Taps the list menu's item that shows the text (as the menu bar's "Filter") and waits till
     * the drawer is open.
     */
    public static void openDrawer(View root, String text, androidx.drawerlayout.widget.DrawerLayout drawer, View panel) throws InterruptedException {
        View item = withText(root, text);
        while (!(item.getParent() instanceof android.widget.AdapterView)) {
            item = (View) item.getParent();
        }
        android.widget.AdapterView<?> menu = (android.widget.AdapterView<?>) item.getParent();
        menu.performItemClick(item, menu.getPositionForView(item), 0);
        awaitDrawer(root, drawer, panel, true);
    }

    /** Waits till the drawer is open or closed: it slides as the window is drawn, and the host draws no frames itself, so this draws them. */
    public static void awaitDrawer(View root, androidx.drawerlayout.widget.DrawerLayout drawer, View panel, boolean open) throws InterruptedException {
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        await(() -> {
            root.draw(new android.graphics.Canvas(frame));
            return drawer.isDrawerOpen(panel) == open;
        });
    }

    /** The texts of the toasts shown so far (the app's toasts carry their text in a custom view). */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (android.widget.Toast toast : shadowOf(app()).getShownToasts()) {
            if (toast.getView() != null) {
                texts.addAll(texts(toast.getView()));
            }
        }
        return texts;
    }
}
