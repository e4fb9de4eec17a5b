/*
 * The CameraView library does the capture. This page wires the shutter's click, long press and
 * touch release to taking a picture, starting a video and stopping it. Both capture callbacks end
 * the page through returnResult. The camera is tied to the activity lifecycle only once CAMERA and
 * RECORD_AUDIO are granted, and refusing either closes the page as cancelled. startTime is set by
 * the long-press handler and read by onVideoTaken.
 */
package com.galveza.component.recordvideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.altano.permission.PermissionXUtil;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;

import java.io.File;

/**
 * The camera page of "/recording/RecordCameraActivity" (RecordVideoServiceUtil): a tap on the
 * shutter takes a picture, holding it records a video until release or until the "duration" extra
 * (max seconds; unset = no limit). Returns RESULT_OK with "type" (take_photo or recording), "url"
 * (the file path) and, for videos, "recordTime" (ms). Close or back returns RESULT_CANCELED.
 */
public class RecordCameraActivity extends AppCompatActivity {

    /**
     * Both permissions are asked for even for photos, because the same page may record video with
     * sound.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private CameraView cameraView;
    /**
     * Seconds from the "duration" extra. It is 0 when absent, and 0 means no limit.
     */
    private int duration;
    private long startTime;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_record_activity_camera);
        duration = getIntent().getIntExtra("duration", 0);
        cameraView = findViewById(R.id.qy_record_camera_view);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                // toFile calls back with the written file, or null if writing failed. On null the
                // page stays open, so the user can try again.
                result.toFile(file, f -> {
                    if (f != null) {
                        returnResult("take_photo", f, 0);
                    }
                });
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                // The time is measured from the long press until this callback, so a 3 s hold
                // gives about 3000.
                returnResult("recording", result.getFile(), SystemClock.elapsedRealtime() - startTime);
            }
        });
        findViewById(R.id.qy_record_camera_close).setOnClickListener(v -> cancel());
        View shutter = findViewById(R.id.qy_record_camera_shutter);
        shutter.setOnClickListener(v -> {
            // Taps are ignored until the camera is open and while any capture is running, so
            // snapshots never overlap.
            if (cameraView.isOpened() && !cameraView.isTakingPicture() && !cameraView.isTakingVideo()) {
                cameraView.takePictureSnapshot();
            }
        });
        shutter.setOnLongClickListener(v -> {
            // Returning false leaves the press unhandled when the camera is closed or already
            // recording.
            if (!cameraView.isOpened() || cameraView.isTakingVideo()) {
                return false;
            }
            File file = new File(getFilesDir(), "video_" + System.currentTimeMillis() + ".mp4");
            startTime = SystemClock.elapsedRealtime();
            if (duration > 0) {
                // The library takes the limit in ms, so a duration of 15 becomes 15000. The video
                // then stops by itself, and onVideoTaken follows.
                cameraView.takeVideoSnapshot(file, duration * 1000);
            } else {
                cameraView.takeVideoSnapshot(file);
            }
            return true;
        });
        shutter.setOnTouchListener((v, event) -> {
            // Releasing the held shutter ends the video.
            int action = event.getAction();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && cameraView.isTakingVideo()) {
                cameraView.stopVideo();
            }
            // Returning false lets the click and long-press listeners still receive the same
            // events.
            return false;
        });

        if (PermissionXUtil.hasPermissions(this, PERMISSIONS)) {
            // Hands the camera's opening and closing to the library, which follows this activity's
            // lifecycle.
            cameraView.setLifecycleOwner(this);
        } else {
            PermissionXUtil.progressWithReason(this, PERMISSIONS).request((allGranted, grantList, deniedList) -> {
                if (allGranted) {
                    cameraView.setLifecycleOwner(this);
                } else {
                    cancel();
                }
            });
        }
    }

    private void returnResult(String type, File file, long recordTime) {
        Intent data = new Intent();
        data.putExtra("type", type);
        data.putExtra("url", file.getAbsolutePath());
        // Only videos carry recordTime; for a photo the 0 passed in is dropped.
        if ("recording".equals(type)) {
            data.putExtra("recordTime", recordTime);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back ends the page the same way the close button does.
        cancel();
    }
}
