/*
 * Takes a picture of the paper and then stamps with the seal passed in as "currentSeal". A tap on
 * capture disables the button, shows progress and takes the picture. The library's picture
 * callback writes a JPEG file, and only that file's callback starts the stamp, so the stamp always
 * follows the saved picture. The stamp reply is parsed into a CommandResult on a background task.
 * Status "1" finishes the page with RESULT_OK and "photoPath"; any other outcome re-enables
 * capture and shows a toast.
 */
package com.galveza.sealmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.base.utils.FileUtil;
import com.altano.base.utils.TaskRunner;
import com.galveza.sealmanager.SealIds;
import com.galveza.sealmanager.SealLayouts;
import com.galveza.sealmanager.SealStrings;
import com.galveza.sealmanager.bean.CommandResult;
import com.galveza.sealmanager.bean.SealBean;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.shjysoft.zgj.TTCBLEManage;

import java.io.File;

/**
 * Stamps with the connected seal ("currentSeal") while the camera takes a picture of the paper:
 * the capture button takes the picture, then the seal stamps. When the seal reports success the
 * page returns RESULT_OK with the picture's path ("photoPath"), which ends the seal-use page.
 */
public class CameraSealActivity extends BaseActivity {

    private CameraView cameraView;
    private View captureButton;
    /**
     * May be null when the extra is missing; it is used only for the title.
     */
    private SealBean seal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seal = getIntent().getParcelableExtra("currentSeal");
        setContentView(SealLayouts.activityCameraSeal,
                seal != null ? seal.getName() : getString(SealStrings.titleCamera));
        cameraView = findViewById(SealIds.cameraView);
        captureButton = findViewById(SealIds.captureButton);
        // Ties the camera's open and close to this activity's lifecycle, so no manual open or
        // close calls are needed.
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // The millisecond timestamp keeps each capture's file name distinct within the app
                // directory.
                File file = new File(FileUtil.getAppPath(), "seal_" + System.currentTimeMillis() + ".jpg");
                result.toFile(file, saved -> stamp(saved));
            }
        });
        captureButton.setOnClickListener(v -> {
            // Blocks a second capture while one is in flight; onStampResult enables the button
            // again on both success and failure.
            captureButton.setEnabled(false);
            showProgress();
            cameraView.takePicture();
        });
    }

    private void stamp(File photo) {
        // The JSON string returned by commonStamp is parsed into CommandResult inside the async
        // task, keeping the device call off the calling thread.
        TaskRunner.executeAsync(() -> JSON.parseObject(TTCBLEManage.getInstance().commonStamp(), CommandResult.class),
                result -> onStampResult(photo, result));
    }

    private void onStampResult(File photo, CommandResult result) {
        hideProgress();
        captureButton.setEnabled(true);
        // A null result or any status other than "1" counts as failure.
        if (result != null && "1".equals(result.getStatus())) {
            Intent data = new Intent();
            data.putExtra("photoPath", photo != null ? photo.getAbsolutePath() : null);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            // The seal's own message is preferred; the generic failure string covers a null
            // result.
            showToast(result != null ? result.getContent() : getString(SealStrings.requestFailed));
        }
    }
}
