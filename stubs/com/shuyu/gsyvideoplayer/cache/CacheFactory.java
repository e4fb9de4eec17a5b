// Stand-in for GSYVideoPlayer's CacheFactory (com.shuyu.gsyvideoplayer.cache), which no registry
// serves: which cache manager serves videos set up with cacheWithPlay (none by default).
package com.shuyu.gsyvideoplayer.cache;

public final class CacheFactory {

    private static Class<? extends ICacheManager> cacheManager;

    private CacheFactory() {
    }

    public static void setCacheManager(Class<? extends ICacheManager> manager) {
        cacheManager = manager;
    }

    /** Null when none was set. */
    public static ICacheManager getCacheManager() {
        if (cacheManager == null) {
            return null;
        }
        try {
            return cacheManager.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cacheManager, e);
        }
    }
}
