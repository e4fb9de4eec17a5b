/*
 * Receives a size-limited bitmap from Glide and checks it twice: once with ML Kit Chinese text
 * recognition and once with QR decoding through the service from QRCodeServiceUtil. Findings go
 * onto the shared ImageItem as hasText and hasQrCode. The text result arrives through task
 * listeners after processBitmap has already returned.
 */
package com.galveza.work_world.photogallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import com.galveza.export.qrcode.IQRCodeUtilsService;
import com.galveza.export.qrcode.QRCodeServiceUtil;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.iielse.imageviewer.model.ImageItem;

public class OcrImageTarget extends CustomTarget {
    public final ImageItem item;

    /**
     * outWidth and outHeight become the size Glide decodes the bitmap to before onResourceReady is
     * called.
     */
    public OcrImageTarget(PhotoImageLoader imageLoader, int outWidth, int outHeight, ImageItem item) {
        super(outWidth, outHeight);
        this.item = item;
    }

    @Override
    public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
        // The cast holds because the loader requests this target with asBitmap().
        processBitmap((Bitmap) o);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    // 识别图片中的文字与二维码，结果分别记入 item.hasText 与 item.hasQrCode
    public void processBitmap(@NonNull Bitmap bmp) {
        // A fresh recognizer is built for each bitmap and closed by the complete listener, which
        // runs after both success and failure, so no client outlives its one image.
        TextRecognizer ocrClient = TextRecognition.getClient(new ChineseTextRecognizerOptions.Builder().build());
        InputImage inputImage = InputImage.fromBitmap(bmp, 0);
        // Asynchronous: item.hasText is set only on success, to true when any text is recognised. On
        // failure the value is left unchanged.
        ocrClient.process(inputImage)
                .addOnSuccessListener(text -> item.hasText = !TextUtils.isEmpty(text.getText()))
                .addOnFailureListener(Throwable::printStackTrace)
                .addOnCompleteListener(task -> ocrClient.close());

        Bitmap qrFile = Bitmap.createBitmap(bmp);
        IQRCodeUtilsService qrcodeServiceUtil = QRCodeServiceUtil.getQRCodeUtilsService();
        // Without a QR service, item.hasQrCode is set false at once; otherwise QrDecodeCallback sets it
        // when decoding finishes.
        if (qrcodeServiceUtil != null) {
            qrcodeServiceUtil.parseQRCode(Bitmap.createBitmap(qrFile), new QrDecodeCallback(this));
        } else {
            item.hasQrCode = false;
        }
    }
}
