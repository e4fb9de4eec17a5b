/*
 * Runs ML Kit barcode detection on a CameraX frame, a Bitmap or an image Uri and reports the
 * result through an OnDecodeCallback. Every entry point uses DefaultBarcodeOptions when no options
 * are given. Each one creates a fresh BarcodeScanner client, starts its asynchronous process task
 * and closes that client in a completion listener. Results arrive after the method has returned.
 * The Multi variants hand over the whole barcode list and the Single variants only the raw value
 * of the first barcode; both report null when nothing is found, whereas the ImageProxy variant
 * reports nothing at all. The shorter overloads only forward with DefaultBarcodeOptions.
 */
package com.altano.appresource.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import com.altano.appresource.callback.OnDecodeCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;

public class MLKitBarCodeDecoder {
    /**
     * QR-only options. The executor is created once, when the class loads, and is held by this
     * options object, so every scanner built from it runs detection on the same single thread.
     */
    public static final BarcodeScannerOptions QRCodeOptions = new BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .setExecutor(Executors.newSingleThreadExecutor())
            .build();

    /**
     * Default set of ten formats: the linear codes plus QR. Formats outside this list, such as
     * PDF417 or Data Matrix, are not reported when these options are used.
     */
    public static final BarcodeScannerOptions DefaultBarcodeOptions = new BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_CODE_128, Barcode.FORMAT_CODE_39, Barcode.FORMAT_CODE_93, Barcode.FORMAT_CODABAR, Barcode.FORMAT_UPC_A, Barcode.FORMAT_EAN_8, Barcode.FORMAT_EAN_13, Barcode.FORMAT_UPC_E, Barcode.FORMAT_ITF, Barcode.FORMAT_QR_CODE)
            .setExecutor(Executors.newSingleThreadExecutor())
            .build();

    /**
     * Decodes one camera analysis frame and does nothing if the frame or the callback is null. The
     * callback is invoked only when at least one barcode is found; an empty result and a detection
     * failure both end silently. Once processing has started, the frame is closed in both the
     * success and the failure listener, so callers must not close it themselves. The lint
     * suppression covers the experimental ImageProxy.getImage access.
     */
    @SuppressLint("UnsafeOptInUsageError")
    public static void decodeBarCodeFromImageProxy(BarcodeScannerOptions barcodeOptions,
                                                   final ImageProxy imageProxy,
                                                   final OnDecodeCallback<List<Barcode>> onDecodeCallback){
        if(imageProxy == null || onDecodeCallback == null){
            return;
        }

        // Null options fall back to the ten-format default, just as in every other entry point.
        if(barcodeOptions == null) barcodeOptions = DefaultBarcodeOptions;
        Image mediaImage = imageProxy.getImage();
        if(mediaImage == null) return;
        // Passing the frame's rotation lets ML Kit treat the image as upright. For example, a
        // frame reported at 90 degrees is rotated by 90 before detection rather than being scanned
        // sideways.
        InputImage image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
        // A new client is created for each frame and released by the completion listener below, so
        // no scanner outlives a single call.
        final BarcodeScanner scanner = BarcodeScanning.getClient(barcodeOptions);
        scanner.process(image)
                .addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                    @Override
                    public void onComplete(@NonNull Task<List<Barcode>> task) {
                        // onComplete runs for success and for failure alike, so the scanner is
                        // closed exactly once whatever the outcome.
                        scanner.close();
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                    @Override
                    public void onSuccess(List<Barcode> barcodes) {
                        // An empty list means no barcode was found, and in that case the callback
                        // is skipped entirely, unlike the Bitmap and Uri variants.
                        if(barcodes != null && !barcodes.isEmpty()){
                            onDecodeCallback.finish(barcodes);
                        }
                        // Closing the frame hands it back to CameraX. ImageAnalysis does not
                        // deliver the next frame until the current one is closed.
                        imageProxy.close();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        imageProxy.close();
                    }
                });
    }

    /**
     * Same as the method above, with the default ten-format options.
     */
    public static void decodeBarCodeFromImageProxy(ImageProxy imageProxy,
                                                   final OnDecodeCallback<List<Barcode>> onDecodeCallback){

        decodeBarCodeFromImageProxy(DefaultBarcodeOptions, imageProxy, onDecodeCallback);

    }

    /**
     * Decodes every barcode in a Bitmap that is already upright, since rotation 0 is passed. The
     * callback may be null. It receives the list, or null when nothing is found. Synchronous
     * errors from building the image or the client are caught and sent to failed, and asynchronous
     * detection errors go there through the failure listener.
     */
    public static void decodeMultiFromBitmap(BarcodeScannerOptions barcodeOptions,
                                             @NonNull Bitmap source,
                                             final OnDecodeCallback<List<Barcode>> onDecodeCallback){
        try {
            if(barcodeOptions == null) barcodeOptions = DefaultBarcodeOptions;
            InputImage image = InputImage.fromBitmap(source, 0);
            final BarcodeScanner scanner = BarcodeScanning.getClient(barcodeOptions);
            scanner.process(image)
                    .addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                        @Override
                        public void onComplete(@NonNull Task<List<Barcode>> task) {
                            scanner.close();
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                                              @Override
                                              public void onSuccess(List<Barcode> barcodes) {
                                                  if(onDecodeCallback != null){
                                                      if(barcodes != null && !barcodes.isEmpty()){
                                                          onDecodeCallback.finish(barcodes);
                                                      }else{
                                                          // null rather than an empty list signals "nothing
                                                          // found", so callers check for null, not for size 0.
                                                          onDecodeCallback.finish(null);
                                                      }
                                                  }
                                              }
                                          }
                    )
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if(onDecodeCallback != null){
                                onDecodeCallback.failed(e);
                            }
                        }
                    });
        }catch (Exception exception){
            // Only errors thrown before the task starts arrive here, such as from
            // InputImage.fromBitmap or getClient. Once the task is running, errors reach failed
            // through the listener instead.
            exception.printStackTrace();
            if(onDecodeCallback != null){
                onDecodeCallback.failed(exception);
            }
        }
    }

    /**
     * Bitmap variant with the default ten-format options.
     */
    public static void decodeMultiFromBitmap(@NonNull Bitmap source,
                                             final OnDecodeCallback<List<Barcode>> onDecodeCallback){
        decodeMultiFromBitmap(DefaultBarcodeOptions, source, onDecodeCallback);
    }

    /**
     * Decodes every barcode in the image that the Uri points to, reading it through the given
     * Context. The callback contract matches decodeMultiFromBitmap. Only the IOException from
     * opening the file is caught here; any other exception thrown before the task starts
     * propagates to the caller.
     */
    public static void decodeMultiFromUri(BarcodeScannerOptions barcodeOptions,
                                          Context context, @NonNull Uri sourceUri,
                                          final OnDecodeCallback<List<Barcode>> onDecodeCallback){
        try {
            if(barcodeOptions == null) barcodeOptions = DefaultBarcodeOptions;
            // fromFilePath opens and decodes the file at call time, so an unreadable Uri fails
            // here, synchronously, and is reported through the catch below.
            InputImage image = InputImage.fromFilePath(context, sourceUri);
            final BarcodeScanner scanner = BarcodeScanning.getClient(barcodeOptions);
            scanner.process(image)
                    .addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                        @Override
                        public void onComplete(@NonNull Task<List<Barcode>> task) {
                            scanner.close();
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                                              @Override
                                              public void onSuccess(List<Barcode> barcodes) {
                                                  if(onDecodeCallback != null){
                                                      if(barcodes != null && !barcodes.isEmpty()){
                                                          onDecodeCallback.finish(barcodes);
                                                      }else{
                                                          onDecodeCallback.finish(null);
                                                      }
                                                  }
                                              }
                                          }
                    )
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if(onDecodeCallback != null){
                                onDecodeCallback.failed(e);
                            }
                        }
                    });
        }catch (IOException exception){
            exception.printStackTrace();
            if(onDecodeCallback != null){
                onDecodeCallback.failed(exception);
            }
        }
    }

    /**
     * Uri variant with the default ten-format options.
     */
    public static void decodeMultiFromUri(Context context, @NonNull Uri sourceUri,
                                          final OnDecodeCallback<List<Barcode>> onDecodeCallback){
        decodeMultiFromUri(DefaultBarcodeOptions, context, sourceUri, onDecodeCallback);
    }

    /**
     * Like decodeMultiFromBitmap, but delivers only the raw text of the first barcode in ML Kit's
     * result list, or null when none is found. Any further barcodes in the same image are dropped.
     */
    public static void decodeSingleFromBitmap(BarcodeScannerOptions barcodeOptions,
                                              @NonNull Bitmap source,
                                              final OnDecodeCallback<String> onDecodeCallback){
        try {
            if(barcodeOptions == null) barcodeOptions = DefaultBarcodeOptions;
            InputImage image = InputImage.fromBitmap(source, 0);
            final BarcodeScanner scanner = BarcodeScanning.getClient(barcodeOptions);
            scanner.process(image)
                    .addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                        @Override
                        public void onComplete(@NonNull Task<List<Barcode>> task) {
                            scanner.close();
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                                              @Override
                                              public void onSuccess(List<Barcode> barcodes) {
                                                  if(onDecodeCallback != null){
                                                      if(barcodes != null && !barcodes.isEmpty()){
                                                          // getRawValue may itself return null for a barcode
                                                          // whose content cannot be represented as a string,
                                                          // so finish can receive null even after a successful
                                                          // detection.
                                                          String text = barcodes.get(0).getRawValue();
                                                          onDecodeCallback.finish(text);
                                                      } else{
                                                          onDecodeCallback.finish(null);
                                                      }
                                                  }
                                              }
                                          }
                    )
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if(onDecodeCallback != null){
                                onDecodeCallback.failed(e);
                            }
                        }
                    });
        }catch (Exception exception){
            exception.printStackTrace();
            if(onDecodeCallback != null){
                onDecodeCallback.failed(exception);
            }
        }
    }

    public static void decodeSingleFromBitmap(@NonNull Bitmap source,
                                              final OnDecodeCallback<String> onDecodeCallback){
        decodeSingleFromBitmap(DefaultBarcodeOptions, source, onDecodeCallback);
    }

    /**
     * Uri counterpart of decodeSingleFromBitmap: it reads the file as decodeMultiFromUri does and
     * reports the first barcode's raw value, or null when none is found.
     */
    public static void decodeSingleFromUri(BarcodeScannerOptions barcodeOptions,
                                           Context context, @NonNull Uri sourceUri,
                                           final OnDecodeCallback<String> onDecodeCallback){
        try {
            if(barcodeOptions == null) barcodeOptions = DefaultBarcodeOptions;
            InputImage image = InputImage.fromFilePath(context, sourceUri);
            final BarcodeScanner scanner = BarcodeScanning.getClient(barcodeOptions);
            scanner.process(image)
                    .addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                        @Override
                        public void onComplete(@NonNull Task<List<Barcode>> task) {
                            scanner.close();
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                                              @Override
                                              public void onSuccess(List<Barcode> barcodes) {
                                                  if(onDecodeCallback != null){
                                                      if(barcodes != null && !barcodes.isEmpty()){
                                                          // Takes only index 0. With two codes in one photo,
                                                          // the second is never reported.
                                                          String text = barcodes.get(0).getRawValue();
                                                          onDecodeCallback.finish(text);
                                                      } else{
                                                          onDecodeCallback.finish(null);
                                                      }
                                                  }
                                              }
                                          }
                    )
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if(onDecodeCallback != null){
                                onDecodeCallback.failed(e);
                            }
                        }
                    });
        }catch (IOException exception){
            exception.printStackTrace();
            if(onDecodeCallback != null){
                onDecodeCallback.failed(exception);
            }
        }
    }

    /**
     * Uri single-result variant with the default ten-format options.
     */
    public static void decodeSingleFromUri(Context context, @NonNull Uri sourceUri,
                                           final OnDecodeCallback<String> onDecodeCallback){
        decodeSingleFromUri(DefaultBarcodeOptions, context, sourceUri, onDecodeCallback);
    }
}
