/*
 * Process-wide static store for three fold values and the user id used to key them. Only foldState
 * is persisted: loadFoldState reads it from Cache and saveFoldState writes it back, both under
 * "top_fold_state_" plus the user id. That id is fetched from Cache only when it is still empty.
 * foldSetting and foldOverride live only in memory.
 */
package app.braletec;

import android.text.TextUtils;

import com.altano.base.cache.Cache;

public class FoldStateStore {
    public static int foldState;

    public static int foldSetting;
    public static int foldOverride;

    public static String userId;

    public static int getFoldOverride() {
        return foldOverride;
    }

    public static int getFoldSetting() {
        return foldSetting;
    }

    public static int getFoldState() {
        return foldState;
    }

    public static void loadFoldState() {
        // Once userId is set it is not read again, so all later keys stay tied to the first id
        // found.
        if (TextUtils.isEmpty(userId)) {
            userId = Cache.get("CacheKey_USER_ID");
        }
        // Falls back to 1 when nothing is stored for this user.
        FoldStateStore.foldState = Cache.get("top_fold_state_" + userId, 1);
    }

    public static void setFoldOverride(int override) {
        foldOverride = override;
    }

    public static void setFoldSetting(int setting) {
        foldSetting = setting;
    }

    public static void saveFoldState(int state) {
        foldState = state;

        if (TextUtils.isEmpty(userId)) {
            userId = Cache.get("CacheKey_USER_ID");
        }
        Cache.put("top_fold_state_" + userId, state);
    }
}
