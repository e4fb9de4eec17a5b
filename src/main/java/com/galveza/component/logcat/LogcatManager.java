package com.galveza.component.logcat;

import android.app.Application;
import android.content.Intent;

import java.io.File;

/**
 * Keeps a copy of the app's own log output on the device (files/logcat/yyyy-MM-dd.log), so a log
 * can be collected from a user's phone. with() starts LogcatService for the application; the
 * application stops it when its last screen is gone.
 */
public class LogcatManager {

    private static Application application;

    public static void with(Application app) {
        application = app;
        app.startService(new Intent(app, LogcatService.class));
    }

    /** The folder the log files are written to; null before with() has run. */
    public static File logDir() {
        return application == null ? null : new File(application.getFilesDir(), "logcat");
    }
}
