package com.galveza.hybrid.offline.log;

/**
 * Receiver of the offline-package log lines, set through OfflineParams.logger; without one the
 * lines are dropped.
 */
public interface Logger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, Throwable throwable);
}
