package app.applet.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.VersionInfo;
import com.altano.base.cache.Cache;

/**
 * Where the app goes once the start screens are done. A signed-in user ("CacheKey_USER", stored by
 * the login screens and dropped on sign-out) goes to the home screen, which gets the launch
 * intent's action and extras (shortcut, scan, app link, push) and the update found at start
 * ("versionInfo"). Anyone else goes to the login screen, which passes an app link ("extraInfo")
 * on to the home screen after sign-in.
 */
public class LaunchRouter {

    public static final String PATH_MAIN = "/anyuan_android/MainActivity";
    public static final String PATH_LOGIN = "/login/login";

    public static void route(Activity activity, Intent intent) {
        routeIntent(activity, intent, null, false);
    }

    /**
     * With finishCurrent set, the calling screen closes after the next one is opened, so Back does
     * not return to it.
     */
    public static void routeIntent(Activity activity, Intent intent, VersionInfo versionInfo, boolean finishCurrent) {
        Postcard postcard;
        if (isSignedIn()) {
            postcard = ARouter.getInstance().build(PATH_MAIN);
            if (intent != null) {
                postcard.withAction(intent.getAction());
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // with() takes the bundle as the postcard's own, so it comes before the extras
                    // added below.
                    postcard.with(extras);
                }
            }
            postcard.withBoolean("needCheckAppNotice", true);
            if (versionInfo != null) {
                postcard.withParcelable("versionInfo", versionInfo);
            }
        } else {
            postcard = ARouter.getInstance().build(PATH_LOGIN);
            if (intent != null && intent.hasExtra("extraInfo")) {
                postcard.withString("extraInfo", intent.getStringExtra("extraInfo"));
            }
        }
        postcard.navigation(activity);
        if (finishCurrent) {
            activity.finish();
        }
    }

    public static boolean isSignedIn() {
        User user = Cache.get("CacheKey_USER");
        return user != null;
    }
}
