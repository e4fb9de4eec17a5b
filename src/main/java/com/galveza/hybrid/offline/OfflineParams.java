package com.galveza.hybrid.offline;

import com.galveza.hybrid.offline.log.Logger;
import com.galveza.hybrid.offline.matcher.BisNameMatcher;

/**
 * Settings of the offline-package manager, built fluently: debug logging, the matcher that maps
 * requests to package files, and an optional log receiver.
 */
public class OfflineParams {

    boolean debug;
    BisNameMatcher matcher;
    Logger logger;

    public OfflineParams isDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public OfflineParams matcher(BisNameMatcher matcher) {
        this.matcher = matcher;
        return this;
    }

    public OfflineParams logger(Logger logger) {
        this.logger = logger;
        return this;
    }
}
