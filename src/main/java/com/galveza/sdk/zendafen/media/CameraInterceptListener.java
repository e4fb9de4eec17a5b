/*
 * Opens the camera when the picture selector asks for one. It configures auto-rotation, touch
 * focus, zoom, a record-time display, 30 fps video at 3145728 bits per second and a recording
 * limit, then starts the camera for the fragment's activity with the given request code. Captured
 * files go to FileSystemManager's camera directory.
 */
package com.galveza.sdk.zendafen.media;

import androidx.fragment.app.Fragment;

import com.luck.lib.camerax.SimpleCameraX;
import com.luck.picture.lib.interfaces.OnCameraInterceptListener;
import com.galveza.sdk.zendafen.filesystem.FileSystemManager;

import app.picture.engine.HeadersImageEngine;

public final class CameraInterceptListener implements OnCameraInterceptListener {

    public final int recordMaxSecond;

    public CameraInterceptListener(int recordMaxSecond) {
        this.recordMaxSecond = recordMaxSecond;
    }

    /**
     * Defaults the recording limit to 60 seconds.
     */
    public CameraInterceptListener() {
        this(60);
    }

    @Override
    public void openCamera(Fragment fragment, int cameraMode, int requestCode) {
        // Without a fragment there is no activity to start from, so the request is dropped and no
        // result comes back.
        if (fragment == null) {
            return;
        }
        SimpleCameraX camera = SimpleCameraX.of();
        camera.isAutoRotation(true);
         camera.setCameraMode(cameraMode);
        camera.setVideoFrameRate(30);
        camera.setVideoBitRate(3145728);
        camera.isDisplayRecordChangeTime(true);
        camera.isManualFocusCameraPreview(true);
        camera.isZoomCameraPreview(true);
        //设置相机拍摄文件保存目录
        camera.setOutputPathDir(FileSystemManager.Companion.getInstance().getCameraDirPath());
        // Creates a new HeadersImageEngine for each preview image load.
        camera.setImageEngine((context, url, imageView) -> {
            HeadersImageEngine imageEngine = new HeadersImageEngine();
            imageEngine.loadImage(context, url, imageView);
        });
        camera.setRecordVideoMaxSecond(recordMaxSecond);
        camera.start(fragment.requireActivity(), fragment, requestCode);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
