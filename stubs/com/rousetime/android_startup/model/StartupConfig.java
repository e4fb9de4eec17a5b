// Stand-in for android-startup's StartupConfig (com.rousetime.android_startup.model), which no
// registry serves: the log level and how long await() may block the main thread.
package com.rousetime.android_startup.model;

public class StartupConfig {

    private final LoggerLevel loggerLevel;
    private final long awaitTimeout;

    private StartupConfig(LoggerLevel loggerLevel, long awaitTimeout) {
        this.loggerLevel = loggerLevel;
        this.awaitTimeout = awaitTimeout;
    }

    public LoggerLevel getLoggerLevel() {
        return loggerLevel;
    }

    /** Milliseconds. */
    public long getAwaitTimeout() {
        return awaitTimeout;
    }

    public static class Builder {
        private LoggerLevel loggerLevel = LoggerLevel.NONE;
        private long awaitTimeout = 10000L;

        public Builder setLoggerLevel(LoggerLevel loggerLevel) {
            this.loggerLevel = loggerLevel;
            return this;
        }

        public Builder setAwaitTimeout(long awaitTimeout) {
            this.awaitTimeout = awaitTimeout;
            return this;
        }

        public StartupConfig build() {
            return new StartupConfig(loggerLevel, awaitTimeout);
        }
    }
}
