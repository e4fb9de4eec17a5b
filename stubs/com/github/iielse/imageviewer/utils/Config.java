// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer.utils.Config),
// which no registry serves: viewer timings; getDelayMs() (ms) is how long a page's preview
// stays before the full image may replace it.
package com.github.iielse.imageviewer.utils;

public final class Config {

    public static final Config INSTANCE = new Config();

    private final long durationTransition = 300L;

    private Config() {
    }

    public long getDelayMs() {
        return durationTransition;
    }
}
