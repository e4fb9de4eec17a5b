/*
 * Routes log calls from the offline-package code to the Logger held by the OfflineWebManager
 * singleton. The logger is looked up again on every call, so one set or replaced later takes
 * effect at once. The d and i methods and the Throwable form of e put DEFAULT_TAG in front of the
 * tag before forwarding, while the message form of e passes the tag unchanged.
 */
package com.galveza.hybrid.offline.log;

import com.galveza.hybrid.offline.OfflineWebManager;

/**
 * 离线包日志输出工具类
 *
 */
public class OfflineWebLog {
    /**
     * Prefix joined to caller tags, so tag "DefaultMatcher" is forwarded as
     * "OffLineWeb_DefaultMatcher".
     */
    private static final String DEFAULT_TAG = "OffLineWeb_";

    /**
     * Private constructor, since the class is used only through its static methods.
     */
    private OfflineWebLog() {
    }

    public static void d(String tag, String msg) {
        Logger logger = getLogger();
        if (logger != null) {
            logger.d(DEFAULT_TAG + tag, msg);
            // Returning here keeps the debug-mode branch below from running whenever a logger is
            // present.
            return;
        }
        if (OfflineWebManager.getInstance().isDebug()) {
            String thread = Thread.currentThread().getName();
            tag = thread + "-" + tag;
            tag = DEFAULT_TAG + tag;
        }
    }

    public static void e(String tag, String msg) {
        Logger logger = getLogger();
        if (logger != null) {
            logger.e(tag, msg);
            return;
        }
        if (OfflineWebManager.getInstance().isDebug()) {
            String thread = Thread.currentThread().getName();
            tag = thread + "-" + tag;
            tag = DEFAULT_TAG + tag;
        }
    }

    /**
     * May return null when the manager holds no logger, and each caller checks for that before
     * forwarding.
     */
    private static Logger getLogger() {
        return OfflineWebManager.getInstance().getLogger();
    }

    public static void i(String tag, String msg) {
        Logger logger = getLogger();
        if (logger != null) {
            logger.i(DEFAULT_TAG + tag, msg);
            return;
        }
        if (OfflineWebManager.getInstance().isDebug()) {
            String thread = Thread.currentThread().getName();
            tag = thread + "-" + tag;
            tag = DEFAULT_TAG + tag;
        }
    }

    public static void e(String tag, Throwable throwable) {
        Logger logger = getLogger();
        if (logger != null) {
            logger.e(DEFAULT_TAG + tag, throwable);
            return;
        }
        if (OfflineWebManager.getInstance().isDebug()) {
            try {
                String thread = Thread.currentThread().getName();
                tag = thread + "-" + tag;
                tag = DEFAULT_TAG + tag;
                String msg = throwable.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
