package com.galveza.component_chat.imageviewer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import com.galveza.export.qrcode.IQRCodeUtilsService;
import com.galveza.export.qrcode.QRCodeServiceUtil;

/**
 * Receives the bitmap at the size chosen in decodeAndLoadScaled and runs text and QR recognition
 * on it. Results go to item.hasText and item.hasQrCode.
 */
public class TextRecognitionTarget extends CustomTarget {

    public final com.github.iielse.imageviewer.model.ImageItem item;

    public TextRecognitionTarget(ChatImageLoader loader, int outWidth, int outHeight, com.github.iielse.imageviewer.model.ImageItem item) {
        super(outWidth, outHeight);
        this.item = item;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @SuppressLint("CheckResult")
    public void recognizeBitmap(@NonNull Bitmap resource) {
        TextRecognizer textRecognizer = TextRecognition.getClient(new ChineseTextRecognizerOptions.Builder().build());
        InputImage image = InputImage.fromBitmap(resource, 0);
        // Recognition is asynchronous. item.hasText changes only on success, so a failure leaves its
        // earlier value.
        textRecognizer.process(image).addOnSuccessListener((Text text) -> {
            item.hasText = !TextUtils.isEmpty(text.getText());
        }).addOnFailureListener(Throwable :: printStackTrace).addOnCompleteListener(task -> textRecognizer.close());

        Bitmap qrBitmap = Bitmap.createBitmap(resource);
        IQRCodeUtilsService IQRCodeUtilsService = QRCodeServiceUtil.getQRCodeUtilsService();
        //二维码识别
        Bitmap reDecodeBitmap = Bitmap.createBitmap(qrBitmap);
        // Without a QR service, item.hasQrCode is cleared so no QR result is reported.
        if (IQRCodeUtilsService != null) {
            IQRCodeUtilsService.parseQRCode(reDecodeBitmap, new QrDecodeCallback(this));
        } else {
            item.hasQrCode = false;
        }
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The cast holds because decodeAndLoadScaled requests asBitmap().
        recognizeBitmap((Bitmap) resource);
    }
}
