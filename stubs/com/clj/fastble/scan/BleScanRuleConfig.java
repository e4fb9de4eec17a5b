// Stand-in for FastBle's BleScanRuleConfig (com.clj.fastble.scan), which no registry serves: how long
// a scan runs and whether later connections use the platform's auto-connect.
package com.clj.fastble.scan;

public class BleScanRuleConfig {

    private final boolean autoConnect;
    private final long scanTimeOut;

    private BleScanRuleConfig(boolean autoConnect, long scanTimeOut) {
        this.autoConnect = autoConnect;
        this.scanTimeOut = scanTimeOut;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    /** Milliseconds; 0 or less scans until cancelScan. */
    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {
        private boolean autoConnect = false;
        private long scanTimeOut = 10000;

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long scanTimeOut) {
            this.scanTimeOut = scanTimeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(autoConnect, scanTimeOut);
        }
    }
}
