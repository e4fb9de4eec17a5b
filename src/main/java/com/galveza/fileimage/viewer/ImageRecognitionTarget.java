/*
 * Receives a bitmap that Glide decoded at the size FileImageLoader requested, and checks it for
 * text and QR codes. ML Kit's Chinese text recognizer sets item.hasText through Task listeners.
 * The QR-code service, when one is available, reports to QrDecodeCallback, which sets
 * item.hasQrCode.
 */
package com.galveza.fileimage.viewer;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import com.galveza.export.qrcode.IQRCodeUtilsService;
import com.galveza.export.qrcode.QRCodeServiceUtil;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.iielse.imageviewer.model.ImageItem;

public class ImageRecognitionTarget extends CustomTarget {

    public final ImageItem item;

    /**
     * width and height become the size Glide decodes the bitmap to.
     */
    public ImageRecognitionTarget(FileImageLoader fileImageLoader,int width, int height, ImageItem item) {
        super(width, height);
        this.item=item;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The cast holds because FileImageLoader requests asBitmap().
        scanBitmap((Bitmap) resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }


    public void scanBitmap(@NonNull Bitmap bitmap) {
        // A new recognizer is created for each bitmap and closed in the complete listener, which
        // runs after either success or failure.
        TextRecognizer recognizer = TextRecognition.getClient(
                new ChineseTextRecognizerOptions.Builder().build()
        );
        // Rotation 0 means the bitmap is processed as it is, without turning it.
        Task<Text> task = recognizer.process(InputImage.fromBitmap(bitmap, 0));
        task.addOnSuccessListener(text -> item.hasText=!TextUtils.isEmpty(text.getText()))
                .addOnFailureListener(e -> e.printStackTrace())
                .addOnCompleteListener(t -> recognizer.close());

        bitmap = Bitmap.createBitmap(bitmap);
       IQRCodeUtilsService qrCodeUtilsService = QRCodeServiceUtil.getQRCodeUtilsService();
       bitmap = Bitmap.createBitmap(bitmap);

        // Without a QR-code service, hasQrCode is set to false at once.
        if (qrCodeUtilsService != null) {
            qrCodeUtilsService.parseQRCode(bitmap, new QrDecodeCallback(this));
        } else {
            item.hasQrCode=false;
        }
    }

}
