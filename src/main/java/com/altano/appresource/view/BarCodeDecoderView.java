/*
 * A camera barcode scanner: it fills itself with a PreviewView, then asynchronously binds
 * back-camera preview, image analysis and image capture to the hosting AppCompatActivity's
 * lifecycle. Analysis frames go to the ML Kit decoder only while spotAble is true and a callback
 * is set; otherwise each frame is closed at once. startSpot and stopSpot switch the flag and bind
 * or unbind the analysis use case. Until the camera provider future completes, the camera fields
 * stay null and the torch and spot methods only record state. On detach the analyzer is cleared
 * and its executor shut down.
 */
package com.altano.appresource.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.altano.appresource.callback.OnDecodeCallback;
import com.altano.appresource.util.MLKitBarCodeDecoder;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BarCodeDecoderView extends RelativeLayout {
  public ExecutorService cameraExecutor;
  public PreviewView viewFinder;
  public ImageCapture imageCapture;
  public CameraSelector cameraSelector;
  public ProcessCameraProvider cameraProvider;
  public ImageAnalysis analysis;
  public CameraInternal cameraInternal;
  public final double RATIO_4_3_VALUE = 4.0 / 3.0;
  public final double RATIO_16_9_VALUE = 16.0 / 9.0;
  public boolean isFlashOpen;
  public boolean spotAble = false;

  public OnDecodeCallback<List<Barcode>> imageAnalysisCallback;

  public BarCodeDecoderView(@NonNull Context context) {
    this(context, null);
  }

  public BarCodeDecoderView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BarCodeDecoderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }


  public BarCodeDecoderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    addScanQRView();
  }


  //添加扫码界面
  private void addScanQRView() {
    viewFinder = new PreviewView(getContext());
    addView(viewFinder, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    // Posting defers setup until the view is attached; getDisplay returns null before then, and
    // both the rotation and the aspect ratio depend on it.
    viewFinder.post(new Runnable() {
      @Override
      public void run() {
        // 创建图像分析用的单线程执行器
        cameraExecutor = Executors.newSingleThreadExecutor();
        //选择后置摄像头
        final CameraSelector.Builder builder = new CameraSelector.Builder();
        builder.requireLensFacing(CameraSelector.LENS_FACING_BACK);
        cameraSelector = builder.build();
        final ListenableFuture cameraProviderFuture = ProcessCameraProvider.getInstance(getContext());
        //屏幕宽高比
        final int screenAspectRatio = getTargetAspectRatio();
        final int rotation = viewFinder.getDisplay().getRotation();
        cameraProviderFuture.addListener(new Runnable() {
          @Override
          @SuppressLint("RestrictedApi")
          public void run() {
            try {
              // The listener runs on the main executor after the future completes, so get()
              // returns without blocking here.
              cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
              //图片预览
              final Preview.Builder previewBuilder = new Preview.Builder();
              previewBuilder.setTargetAspectRatio(screenAspectRatio);
              previewBuilder.setTargetRotation(rotation);
              final Preview preview = previewBuilder.build();
              preview.setSurfaceProvider(viewFinder.getSurfaceProvider());

              final ImageAnalysis.Builder analysisBuilder = new ImageAnalysis.Builder();
              // Drops waiting frames while the analyzer is busy, so decoding always works on the
              // newest frame instead of a backlog.
              analysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
              analysisBuilder.setTargetAspectRatio(screenAspectRatio);
              analysisBuilder.setTargetRotation(rotation);
              analysis = analysisBuilder.build();
              //图像分析器
              analysis.setAnalyzer(cameraExecutor, new ImageAnalysis.Analyzer() {
                @Override
                public void analyze(@NonNull ImageProxy image) {
                  // ImageAnalysis delivers no further frames until the current ImageProxy is
                  // closed, so an unused frame is closed here and a used one is passed to the
                  // decoder.
                  if (spotAble && imageAnalysisCallback != null) {
                    MLKitBarCodeDecoder.decodeBarCodeFromImageProxy(getBarcodeScannerOptions(), image, imageAnalysisCallback);
                  } else {
                    image.close();
                  }
                }
              });

              imageCapture = new ImageCapture.Builder()
                  .setTargetAspectRatio(screenAspectRatio)
                  .setTargetRotation(rotation)
                  .build();
              // Removes use cases from any earlier binding before the three new ones are bound
              // together.
              cameraProvider.unbindAll();
              //生命绑定
              cameraProvider.bindToLifecycle(
                  (AppCompatActivity) getContext(),
                  cameraSelector,
                  preview,
                  analysis,
                  imageCapture);
              // Kept so that setFlashOpen can reach the camera control; it stays null if binding
              // failed.
              cameraInternal = preview.getCamera();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }, ContextCompat.getMainExecutor(getContext()));
      }
    });
  }

  //根据屏幕尺寸选择目标宽高比
  public int getTargetAspectRatio() {
    DisplayMetrics metrics = new DisplayMetrics();
    // getRealMetrics reports the full display size, system bars included.
    viewFinder.getDisplay().getRealMetrics(metrics);
    final int w = metrics.widthPixels;
    final int h = metrics.heightPixels;
    return aspectRatio(w, h);
  }

  public int aspectRatio(int w, int h) {
    // Taking the long side over the short side makes the result independent of orientation.
    // Example: 1080x2340 gives 2.167, which is 0.389 from 16:9 and 0.833 from 4:3, so RATIO_16_9;
    // 1536x2048 gives 1.333, so RATIO_4_3. Ties go to 4:3.
    double ratio = (double) Math.max(w, h) / Math.min(w, h);
    if (Math.abs(ratio - RATIO_4_3_VALUE) <= Math.abs(ratio - RATIO_16_9_VALUE)) {
      return AspectRatio.RATIO_4_3;
    }
    return AspectRatio.RATIO_16_9;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Clears the analyzer before shutting down the executor it runs on.
    if (analysis != null) {
      analysis.clearAnalyzer();
    }
    if (cameraExecutor != null) {
      cameraExecutor.shutdown();
    }
  }

  public BarcodeScannerOptions getBarcodeScannerOptions() {
    return MLKitBarCodeDecoder.DefaultBarcodeOptions;
  }

  public boolean isFlashOpen() {
    return isFlashOpen;
  }

  public void setAnalyzeImageCallback(OnDecodeCallback<List<Barcode>> callback) {
    imageAnalysisCallback = callback;
  }

  public void setFlashOpen(boolean flashOpen) {
    // The flag is stored even before the camera is bound; the torch changes only when
    // cameraInternal exists.
    isFlashOpen = flashOpen;
    if (cameraInternal != null)
      cameraInternal.getCameraControl().enableTorch(isFlashOpen);
  }

  public void startSpot() {
    // The flag is set first, so frames are decoded as soon as analysis is bound. Analysis is
    // rebound only if stopSpot unbound it; before setup completes only the flag changes.
    spotAble = true;
    try {
      if (analysis != null
          && cameraProvider != null
          && !cameraProvider.isBound(analysis))
        cameraProvider.bindToLifecycle(
            (AppCompatActivity) getContext(),
            cameraSelector,
            analysis);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void stopSpot() {
    // Clearing the flag makes any frame still in the analyzer be closed undecoded; analysis is
    // then unbound so the camera stops producing frames for it.
    spotAble = false;
    try {
      if (analysis != null
          && cameraProvider != null
          && cameraProvider.isBound(analysis))
        cameraProvider.unbind(analysis);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
