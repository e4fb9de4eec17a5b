package com.altano.appresource;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the stack of open activities (the base activities add and remove themselves) and the
 * application context, and holds app-wide session flags.
 */
public class AppManager {

    /** Token of the IM connection; cleared on logout. */
    public static String imToken = "";

    /** Cleared by the first 503 response, so the maintenance page opens only once. */
    public static boolean needLoadOfflineData = true;

    private static boolean mainInit;

    private static Application application;

    private static final AppManager instance = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public static void init(Application app) {
        application = app;
    }

    public static boolean isMainInit() {
        return mainInit;
    }

    public static void setMainInit(boolean init) {
        mainInit = init;
    }

    public Application getGlobalContext() {
        return application;
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** The activity added last, or null when none is open. */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        List<Activity> all = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every activity except the bottom (root) one. */
    public synchronized void finishAllActivityWithOutRoot() {
        if (activityStack.size() <= 1) {
            return;
        }
        Activity root = activityStack.firstElement();
        List<Activity> others = new ArrayList<>(activityStack.subList(1, activityStack.size()));
        activityStack.clear();
        activityStack.add(root);
        for (Activity activity : others) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Recreates every open activity except the given one, e.g. after a language change. */
    public synchronized void recreateActivity(Activity except) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity != null && activity != except && !activity.isFinishing()) {
                activity.recreate();
            }
        }
    }

    /**
     * Closes all activities. Unless the app is to stay in the background, the process ends too.
     */
    public void AppExit(Context context, boolean isBackground) {
        try {
            finishAllActivity();
            if (context != null) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (manager != null) {
                    manager.killBackgroundProcesses(context.getPackageName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!isBackground) {
                System.exit(0);
            }
        }
    }
}
