// Stand-in for RongCloud IMKit's io.rong.imkit.utils.RouteUtils (not served by any registry): the
// activities the app registers for the kit's screens, and opening them.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import io.rong.imlib.model.Conversation;

public class RouteUtils {
    public enum RongActivityType {
        ConversationActivity, SubConversationListActivity, PopTipContainerActivity
    }

    private static final Map<RongActivityType, Class<? extends Activity>> ACTIVITIES = new EnumMap<>(RongActivityType.class);

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activity) {
        ACTIVITIES.put(type, activity);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        routeToConversationActivity(context, type, targetId, null);
    }

    /** Opens the registered chat screen with "targetId", "ConversationType" (lower-case name) and bundle. */
    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId, Bundle bundle) {
        Class<? extends Activity> activity = ACTIVITIES.get(RongActivityType.ConversationActivity);
        // With no activity registered this stub opens nothing, whereas RongCloud IMKit falls back
        // to its own built-in conversation screen; routeToSubConversationListActivity below
        // returns the same way.
        if (activity == null || context == null) return;
        Intent intent = new Intent(context, activity);
        intent.putExtra("targetId", targetId);
        intent.putExtra("ConversationType", type.getName().toLowerCase(Locale.US));
        if (bundle != null) intent.putExtras(bundle);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the registered list of the gathered conversations of that type. */
    public static void routeToSubConversationListActivity(Context context, Conversation.ConversationType type, String title) {
        Class<? extends Activity> activity = ACTIVITIES.get(RongActivityType.SubConversationListActivity);
        if (activity == null || context == null) return;
        Intent intent = new Intent(context, activity);
        intent.putExtra("ConversationType", type.getName().toLowerCase(Locale.US));
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
