/*
 * The recorder field carries the state. While it is null the page is idle, and once set a
 * recording is running, so the button toggles on that alone. Permission is checked or requested
 * before each start. Starting builds an AAC-in-MPEG-4 MediaRecorder, and stopping finishes the
 * file and returns it. Any failure releases the recorder and leaves the page idle with an error
 * toast, so the user can try again.
 */
package com.galveza.component.recordvideo;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altano.appresource.util.ToastUtil;
import com.altano.permission.PermissionXUtil;

import java.io.File;

/**
 * Records audio for the callers of "/recording/RecordAudioActivity" (RecordVideoServiceUtil):
 * the first press of the record button starts recording into the app's files dir, the second stops
 * it and returns RESULT_OK with "path" (the file) and "recordTime" (ms). Back or cancel returns
 * RESULT_CANCELED.
 */
public class RecordAudioActivity extends AppCompatActivity {

    private TextView recordView;
    /**
     * Non-null exactly while a recording runs. Every path that ends a recording resets it to null
     * through releaseRecorder.
     */
    private MediaRecorder recorder;
    /**
     * The file of the current or latest attempt, with a fresh name from the clock in ms on each
     * start.
     */
    private File audioFile;
    /**
     * Uses elapsedRealtime so that changes to the wall clock do not alter the measured length.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_record_activity_audio);
        recordView = findViewById(R.id.qy_record_audio_record);
        findViewById(R.id.qy_record_audio_cancel).setOnClickListener(v -> cancel());
        recordView.setOnClickListener(v -> {
            if (recorder == null) {
                // If the permission is denied, the page stays idle with no message.
                requestAndStart();
            } else {
                stopAndReturn();
            }
        });
    }

    private void requestAndStart() {
        if (PermissionXUtil.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            startRecord();
        } else {
            PermissionXUtil.progressWithReason(this, Manifest.permission.RECORD_AUDIO).request((allGranted, grantList, deniedList) -> {
                if (allGranted) {
                    startRecord();
                }
            });
        }
    }

    private void startRecord() {
        // Files go to internal storage, so only RECORD_AUDIO is needed.
        audioFile = new File(getFilesDir(), "record_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, file, prepare, start. Any
            // other order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting recorder to null makes the next tap try to start again rather than stop.
            releaseRecorder();
            ToastUtil.getInstance().showToast(getString(R.string.qy_record_audio_failed), ToastUtil.TOAST_TYPE.ERROR);
            return;
        }
        // Set only after start() succeeds, so a tap 5000 ms later returns a recordTime of 5000.
        startTime = SystemClock.elapsedRealtime();
        recordView.setText(R.string.qy_record_stop);
    }

    private void stopAndReturn() {
        // Measured before stop(), so the time spent finishing the file is not counted.
        long recordTime = SystemClock.elapsedRealtime() - startTime;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the file is then unusable.
            releaseRecorder();
            // The partial file is removed and the button reset, so the user can record again on
            // this page.
            audioFile.delete();
            recordView.setText(R.string.qy_record_start);
            ToastUtil.getInstance().showToast(getString(R.string.qy_record_audio_failed), ToastUtil.TOAST_TYPE.ERROR);
            return;
        }
        releaseRecorder();
        Intent data = new Intent();
        data.putExtra("path", audioFile.getAbsolutePath());
        data.putExtra("recordTime", recordTime);
        // recordTime is a long extra in ms; read it with getLongExtra.
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void releaseRecorder() {
        // The null check lets every failure path call this without knowing whether a recorder
        // exists.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving while recording drops the unfinished file.
        if (recorder != null) {
            releaseRecorder();
            // audioFile is never null here, because startRecord assigns it before it creates the
            // recorder.
            audioFile.delete();
        }
        super.onDestroy();
    }
}
