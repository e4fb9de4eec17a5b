/*
 * Keeps one process-wide map from a business name or base route to its list of offline resource
 * rules, reached through a single shared instance. putRules replaces any list stored under the
 * same key, getRules looks a key up, clear drops one key and clean empties the whole map. The map
 * is a plain HashMap with no locking.
 */
package com.galveza.hybrid.offline;

import com.galveza.hybrid.offline.info.OfflineResourceRuleInfo;

import java.util.HashMap;
import java.util.List;

public class OfflineResourceRuleManager {

    private static final String TAG = "OfflineResourceRuleManager";
    private HashMap<String, List<OfflineResourceRuleInfo>> mOfflineResourceRuleMap = new HashMap<>();

    private OfflineResourceRuleManager() {

    }

    public static OfflineResourceRuleManager getInstance() {

        // The holder class is initialized on the first call, so the instance is created at that
        // point and only once.
        return OfflineResourceRuleManager.SingletonHolder.sInstance;
    }

    public void clean() {
        if (this.mOfflineResourceRuleMap != null) {
            mOfflineResourceRuleMap.clear();
        }
    }

    public void clear(String key) {
        if (mOfflineResourceRuleMap != null) {
            mOfflineResourceRuleMap.remove(key);
        }
    }

    public List<OfflineResourceRuleInfo> getRules(String baseRoute) {
        // Returns null when the map is empty, when the key is absent, or when a null list was
        // stored under the key.
        if (mOfflineResourceRuleMap == null || mOfflineResourceRuleMap.isEmpty()) {
            return null;
        }
        return mOfflineResourceRuleMap.get(baseRoute);
    }

    public void putRules(String bisName, List<OfflineResourceRuleInfo> offlineResourceRuleInfos) {
        if (mOfflineResourceRuleMap == null) {
            mOfflineResourceRuleMap = new HashMap<>();
        }
        mOfflineResourceRuleMap.put(bisName, offlineResourceRuleInfos);
    }

    public static class SingletonHolder {
        private final static OfflineResourceRuleManager sInstance = new OfflineResourceRuleManager();

        private SingletonHolder() {
        }
    }
}
