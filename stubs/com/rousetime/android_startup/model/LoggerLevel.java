// Stand-in for android-startup's LoggerLevel (com.rousetime.android_startup.model), which no registry
// serves: how much StartupManager writes to logcat.
package com.rousetime.android_startup.model;

public enum LoggerLevel {
    NONE, ERROR, DEBUG
}
