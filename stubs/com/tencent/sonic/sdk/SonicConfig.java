// Stand-in for VasSonic (com.tencent.sonic.sdk), which no registry serves: engine-wide settings;
// here only the cap on sessions kept at once.
package com.tencent.sonic.sdk;

public class SonicConfig {

    final int maxPreloadSessionCount;

    private SonicConfig(int maxPreloadSessionCount) {
        this.maxPreloadSessionCount = maxPreloadSessionCount;
    }

    public static class Builder {
        private final int maxPreloadSessionCount = 5;

        public SonicConfig build() {
            return new SonicConfig(maxPreloadSessionCount);
        }
    }
}
