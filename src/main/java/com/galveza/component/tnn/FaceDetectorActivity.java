/*
 * Shows the front camera in a preview and closes on the first frame in which the face detector
 * finds a face, returning that frame as a Base64 string extra. onCreate copies the model files out
 * of the assets and asks for camera permission. Once permission is granted, startFaceDetect gets
 * the CameraX provider, checks for a front camera, binds a preview and an image analyzer to this
 * activity's lifecycle, and then initializes the detector. Frames are analyzed one at a time on a
 * single-thread executor, which onDestroy also uses to release the detector after pending frames.
 * If permission is denied, the activity finishes without setting a result.
 */
package com.galveza.component.tnn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.FileUtil;
import com.altano.permission.PermissionXUtil;
import com.google.common.util.concurrent.ListenableFuture;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.component.tnn.databinding.QyTnnActivityFaceDetectorBinding;
import com.galveza.fontlib.FontIconUtil;
import com.tencent.tnn.AssetsUtils;
import com.tencent.tnn.BitmapUtils;
import com.tencent.tnn.facedetector.FaceDetector;
import com.tencent.tnn.facedetector.FaceInfo;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ARouter route path under which this activity is opened.
 */
@Route(path = "/tnn/FaceDetectorActivity")
public class FaceDetectorActivity extends BaseActivity2 {
    private static final String TAG = FaceDetectorActivity.class.getSimpleName();

    /**
     * Only the camera is requested, and it must be granted for detection to start.
     */
    private static final String[] permissions = new String[]{Manifest.permission.CAMERA};

    private QyTnnActivityFaceDetectorBinding binding;

    private String faceDetectorModelPath;

    private FaceDetector faceDetector;
    /**
     * Set on the main thread by bindCameraUseCases; frames that arrive before a successful init
     * are skipped.
     */
    private boolean isFaceDetectorInit = false;
    /**
     * Becomes true at the first accepted face, so later frames are ignored while the activity
     * finishes; it is reset to false if analyzing a frame throws.
     */
    private boolean isFaceDetected = false;

    /**
     * Passed to faceDetector.init as its second and third arguments; 320x240 is 4:3, the same
     * ratio requested from the camera.
     */
    private static final int NET_W_INPUT = 320;
    private static final int NET_H_INPUT = 240;

    private ProcessCameraProvider processCameraProvider;

    /**
     * The analyzer and the detector teardown share this single thread, so deinit cannot run while
     * detectFromImage is running.
     */
    private ExecutorService executor;

    @Override
    public int activityBgResId() {
        return R.color.tnn_white;
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @Override
    public void configStatusBar() {
        // Draws under the status bar, which is white with dark icons.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tnn_white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = QyTnnActivityFaceDetectorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.backTv.setText(FontIconUtil.getInstance().getIcon("guanbi"));
        binding.backTv.setOnClickListener(this::onBackClicked);

        this.faceDetector = new FaceDetector();
        // The model is copied before permission is asked, so the files exist by the time
        // bindCameraUseCases calls init.
        this.faceDetectorModelPath = extractFaceModel();

        methodRequiresPermissions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // faceDetector is nulled first, and deinit is queued behind any frame already submitted.
        // shutdown still runs tasks that were already submitted, so deinit runs before the thread
        // ends. When no executor exists because permission was denied, deinit runs here directly.
        if (faceDetector != null) {
            FaceDetector detector = faceDetector;
            faceDetector = null;
            if (executor != null) {
                executor.execute(() -> detector.deinit());
            } else {
                detector.deinit();
            }
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Returns the directory, not a file: both model files are written under the external cache
     * directory, and init receives that directory. Existing copies are deleted first, so each
     * launch writes the asset versions again.
     */
    private String extractFaceModel() {
        String modelPath;
        modelPath = getExternalCacheDir().getAbsolutePath();

        String modelFullPath;
        String[] model = {"version-slim-320_simplified.tnnmodel",
                "version-slim-320_simplified.tnnproto"};

        for (int i = 0; i < model.length; i++) {
            modelFullPath = modelPath + "/" + model[i];
            if (FileUtil.isFileExists(modelFullPath)) {
                FileUtil.deleteFile(modelFullPath);
            }

            AssetsUtils.copyAsset(getAssets(), "facedetector/" + model[i], modelFullPath);
        }
        return modelPath;
    }

    private boolean hasFrontCamera(ProcessCameraProvider provider) {
        try {
            // Camera info that cannot be read is treated as having no front camera.
            return provider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA);

        } catch (CameraInfoUnavailableException ignored) {
        }
        return false;
    }

    private void methodRequiresPermissions() {
        PermissionXUtil.progressWithReason(this, permissions)
                .request(this::onPermissionResult);
    }

    private void onPermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            startFaceDetect();
        } else {
            finish();
        }
    }

    @SuppressLint("UnsafeExperimentalUsageError")
    private void startFaceDetect() {

        // Created before the checks below so onDestroy can shut it down even when setup stops
        // early.
        executor = Executors.newSingleThreadExecutor();

        ListenableFuture listenableFuture = ProcessCameraProvider.getInstance(this);

        try {
            // get() blocks the main thread until the provider is ready. On failure
            // processCameraProvider stays null, and the check below shows an error toast.
            processCameraProvider = (ProcessCameraProvider) listenableFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        if (processCameraProvider == null || !hasFrontCamera(processCameraProvider)) {
            showToast(getString(R.string.qy_tnn_face_detector_camera_error_tips));
            return;
        }

        // The future has already completed here, so the listener just schedules binding on the
        // main thread.
        listenableFuture.addListener(() -> bindCameraUseCases(executor), ContextCompat.getMainExecutor(this));
    }

    private void bindCameraUseCases(ExecutorService executor) {
        Preview preview = new Preview.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .build();

        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .build();
        imageAnalysis.setAnalyzer(executor, this::analyzeFrame);

        // Drops any earlier bindings before both use cases are bound to this activity's lifecycle,
        // which then starts and stops the camera along with it.
        processCameraProvider.unbindAll();

        preview.setSurfaceProvider(binding.circleCameraPreview.getSurfaceProvider());

        processCameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_FRONT_CAMERA, preview, imageAnalysis);

        // Only status 0 counts as success; otherwise every frame is skipped. The 0.975 passed here
        // is the same value the score check in analyzeFrame uses.
        int status = faceDetector.init(faceDetectorModelPath, NET_W_INPUT, NET_H_INPUT, 0.975f, 0.3f, -1, 0);
        isFaceDetectorInit = status == 0;
    }

    private void analyzeFrame(ImageProxy imageProxy) {
        // Runs on the executor thread for each frame. A frame is analyzed only while
        // ContextUtil.activityAvaliable holds, the detector is ready, and no face has been
        // accepted yet.
        if (ContextUtil.activityAvaliable(FaceDetectorActivity.this) && isFaceDetectorInit && !isFaceDetected) {
            try {
                Bitmap bitmap = BitmapUtils.getBitmap(imageProxy);
                if (bitmap != null) {
                    FaceInfo[] faceInfo;

                    faceInfo = faceDetector.detectFromImage(bitmap, bitmap.getWidth(), bitmap.getHeight());
                    if (faceInfo != null) {
                        // Only the first entry's score is checked; for example, a score of 0.98 is
                        // accepted and 0.97 is not.
                        if (faceInfo[0].score >= 0.975f) {
                            isFaceDetected = true;
                            Intent intent = new Intent();
                            intent.putExtra("faceDetectImg", BitmapUtils.bitmapToBase64String(bitmap));
                            setResult(RESULT_OK, intent);
                            // Because setResult comes first, finishing delivers RESULT_OK with the
                            // Base64 image to the caller.
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isFaceDetected = false;
            }
        }

        // The ImageProxy is closed on every path, including skipped frames, because ImageAnalysis
        // delivers no further frames until the current one is closed.
        imageProxy.close();
    }
}
