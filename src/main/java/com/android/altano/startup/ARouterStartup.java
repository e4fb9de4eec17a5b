package com.android.altano.startup;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.PackageUtils;
import com.rousetime.android_startup.AndroidStartup;

import java.util.HashSet;
import java.util.Set;

/**
 * Starts ARouter with the route index classes that its compiler generated for each module. ARouter
 * normally finds them by scanning the APK's dex files, or by calls that its build plugin writes
 * into LogisticsCenter; neither is available to every build of this app, so the index is named
 * here and handed to ARouter through the router-map cache that its init reads when the app
 * version has not changed (ARouter is never put in debug mode, which would force the scan). Main
 * thread; the main thread waits, since screens navigate by route from the first one on.
 */
public class ARouterStartup extends AndroidStartup<String> {

    private static final String ROUTES = "com.alibaba.android.arouter.routes.ARouter$$";

    /** Root and provider indexes, one pair per module; arouterapi is ARouter's own. */
    static final String[] ROUTE_INDEX = {
            ROUTES + "Root$$arouterapi", ROUTES + "Providers$$arouterapi",
            ROUTES + "Root$$app", ROUTES + "Providers$$app",
            ROUTES + "Root$$component_login", ROUTES + "Providers$$component_login",
            ROUTES + "Root$$component_ayprivate", ROUTES + "Providers$$component_ayprivate",
            ROUTES + "Root$$fileimage", ROUTES + "Providers$$fileimage",
            ROUTES + "Root$$organizationstructure", ROUTES + "Providers$$organizationstructure",
            ROUTES + "Root$$router", ROUTES + "Providers$$router",
            ROUTES + "Root$$appcenter", ROUTES + "Providers$$appcenter",
            ROUTES + "Root$$appresource",
            ROUTES + "Root$$bluetooth", ROUTES + "Providers$$bluetooth",
            ROUTES + "Root$$component_chat", ROUTES + "Providers$$component_chat",
            ROUTES + "Root$$component_map", ROUTES + "Providers$$component_map",
            ROUTES + "Root$$component_pay", ROUTES + "Providers$$component_pay",
            ROUTES + "Root$$coreflow", ROUTES + "Providers$$coreflow",
            ROUTES + "Root$$component_flutter",
            ROUTES + "Root$$dashboard",
            ROUTES + "Root$$globalsearch", ROUTES + "Providers$$globalsearch",
            ROUTES + "Root$$iot",
            ROUTES + "Root$$lego",
            ROUTES + "Root$$messagecenter", ROUTES + "Providers$$messagecenter",
            ROUTES + "Root$$nfc", ROUTES + "Providers$$nfc",
            ROUTES + "Root$$qy_portal",
            ROUTES + "Root$$qy_qrcode", ROUTES + "Providers$$qy_qrcode",
            ROUTES + "Root$$sealmanager",
            ROUTES + "Root$$sign",
            ROUTES + "Root$$tnn",
            ROUTES + "Root$$videolive",
            ROUTES + "Root$$work_world", ROUTES + "Providers$$work_world",
            ROUTES + "Root$$print", ROUTES + "Providers$$print",
    };

    @Override
    public String create(Context context) {
        // Only the modules that are part of this build: ARouter stops loading at the first name
        // it cannot find.
        Set<String> index = new HashSet<>();
        for (String name : ROUTE_INDEX) {
            try {
                Class.forName(name, false, ARouterStartup.class.getClassLoader());
                index.add(name);
            } catch (ClassNotFoundException e) {
                Log.w("ARouterStartup", "module not in this build: " + name);
            }
        }
        context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                .putStringSet("ROUTER_MAP", index)
                .commit();
        // Marks this version's map as the one in the cache, so init reads it instead of scanning.
        if (PackageUtils.isNewVersion(context)) {
            PackageUtils.updateVersion(context);
        }
        ARouter.init((Application) context.getApplicationContext());
        return ARouterStartup.class.getSimpleName();
    }

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }
}
