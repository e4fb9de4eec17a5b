/*
 * onStartCommand starts one worker thread, which runs logcat filtered to this process and appends
 * each line to a file named after the current day. onDestroy kills that logcat process, which ends
 * the worker's read loop and closes the open file. The logcat field is written by the worker and
 * read on the main thread.
 */
package com.galveza.component.logcat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads this process's log from logcat and appends it to today's file in LogcatManager.logDir()
 * until the service is stopped.
 */
public class LogcatService extends Service {

    private static final String TAG = "LogcatService";

    /**
     * Set by the worker. Destroying it in onDestroy is the only way the copy loop ends.
     */
    private java.lang.Process logcat;
    private Thread reader;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated starts reuse the running thread, so lines are never copied twice.
        if (reader == null) {
            reader = new Thread(this::copyLog, "logcat-writer");
            reader.start();
        }
        // If the system kills the service, it is not restarted, and copying stops until the next
        // start.
        return START_NOT_STICKY;
    }

    private void copyLog() {
        File dir = new File(getFilesDir(), "logcat");
        // If the folder cannot be created, the thread ends without logging.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // Locale.US keeps file names in ASCII digits whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String day = format.format(new Date());
        try {
            // "-v time" adds date and time to each line, and "--pid" limits the output to this
            // process.
            logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
            try (BufferedReader in = new BufferedReader(new InputStreamReader(logcat.getInputStream()))) {
                // Append mode keeps the lines already written by earlier runs on the same day.
                Writer out = new FileWriter(new File(dir, day + ".log"), true);
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        // The day is checked on every line, so a line read after midnight goes
                        // into the next day's file.
                        String today = format.format(new Date());
                        if (!today.equals(day)) {
                            out.close();
                            day = today;
                            out = new FileWriter(new File(dir, day + ".log"), true);
                        }
                        out.write(line);
                        out.write('\n');
                        // Flushing after each line keeps the file current if the process dies
                        // suddenly.
                        out.flush();
                    }
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            // A failure to start logcat or to write the file only logs a warning, and the thread
            // then ends.
            Log.w(TAG, "logcat is not available: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        if (logcat != null) {
            logcat.destroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is returned.
        return null;
    }
}
