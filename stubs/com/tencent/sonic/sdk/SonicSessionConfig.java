// Stand-in for VasSonic (com.tencent.sonic.sdk), which no registry serves: per-session settings;
// this stand-in has none, since pages load straight from the network.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {

    private SonicSessionConfig() {
    }

    public static class Builder {
        public SonicSessionConfig build() {
            return new SonicSessionConfig();
        }
    }
}
