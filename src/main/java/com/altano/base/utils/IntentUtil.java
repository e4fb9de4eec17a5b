package com.altano.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Resolves implicit intents (custom actions and categories) to activities of this app.
 */
public class IntentUtil {

    public static boolean matchIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Makes the intent explicit: it targets the matching activity of this app, or else the first
     * match.
     */
    public static void resetIntent(Context context, Intent intent) {
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        if (matches.isEmpty()) {
            return;
        }
        ActivityInfo target = matches.get(0).activityInfo;
        for (ResolveInfo info : matches) {
            if (context.getPackageName().equals(info.activityInfo.packageName)) {
                target = info.activityInfo;
                break;
            }
        }
        intent.setComponent(new ComponentName(target.packageName, target.name));
    }
}
