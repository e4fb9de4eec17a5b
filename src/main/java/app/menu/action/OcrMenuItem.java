/*
 * Menu action that runs Chinese text recognition on a picture file and opens the OCR result page
 * when text is found. It acts only for picture menus whose extra is a File. The image size is
 * first read without decoding the pixels, and each side is scaled down to about 2048 pixels. Glide
 * then loads a bitmap at that size, and ML Kit processes it on its own callbacks. Success with
 * non-empty text stores the result and navigates, empty text shows a "no result" toast, and a
 * failure is only printed. The recognizer is closed on completion.
 */
package app.menu.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.util.ToastUtil;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.iot.R;

import java.io.File;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 文字识别
 */

public class OcrMenuItem extends GlobalMenuItem {

    public OcrMenuItem(Context context, GlobalMenuParams globalMenuParams) {
        super(context, globalMenuParams);
    }

    @Override
    public void execute() {
        if (params.getType() == GlobalMenuParams.MenuType.TYPE_PIC
                        && params.getExtra() instanceof File) {
                    final File imageFile = (File) params.getExtra();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight
                    // and returns no bitmap, so a large image is never fully decoded here.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageFile.getAbsolutePath(),options);
                    if(options.outWidth > 2048||options.outHeight > 2048){
                        // The divisor is chosen so the longer side lands at or below 2048. For a
                        // 5000 by 3000 image, 5000/2048 is 2, so size is 3 and the target is 1666
                        // by 1000. An image exactly 2048 wide skips this block.
                        int size = Math.max(options.outWidth,options.outHeight)/2048 +1;
                        options.outWidth /= size;
                        options.outHeight /= size;
                    }
                    // If the file cannot be decoded, BitmapFactory sets the bounds to -1, so this
                    // check skips recognition entirely without showing any message.
                    if(options.outWidth > 0 && options.outHeight > 0){
                        // The CustomTarget size tells Glide to load the bitmap at the reduced
                        // dimensions computed above rather than at full resolution.
                        Glide.with(context).asBitmap().load(imageFile.getAbsolutePath()).into(new CustomTarget<Bitmap>(options.outWidth,options.outHeight) {

                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                // A new recognizer is created for each run and released in the
                                // completion listener, which fires after both success and failure.
                                TextRecognizer recognizer = TextRecognition.getClient(new ChineseTextRecognizerOptions.Builder().build());
                                // The rotation is 0 because the bitmap is passed as Glide delivers
                                // it, and the recognizer applies no further rotation.
                                recognizer.process(InputImage.fromBitmap(bitmap, 0))
                                        .addOnSuccessListener(text -> showOcrResult(imageFile,text))
                                        .addOnFailureListener(e -> e.printStackTrace())
                                        .addOnCompleteListener(task -> recognizer.close());
                            }


                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            private void showOcrResult(final File file, final Text text) {
                                // Text that is null or empty counts as no result.
                                if (!TextUtils.isEmpty(text.getText())) {
                                    // The recognized Text is placed in a static slot before the
                                    // scan page is opened for the same file path.
                                    QRCodeServiceUtil.setStaticTempOcr(text);
                                    QRCodeServiceUtil.navigateOcrScanPage(file.getAbsolutePath(), true, context);
                                } else {
                                    ToastUtil.getInstance().showToast(R.string.qy_resource_no_result_tips, ToastUtil.TOAST_TYPE.NORMAL);
                                }
                            }
                        });
                    }
                }
    }

    @Override
    public String getIcon2() {
        return context.getString(com.android.altano.R.string.qy_chat_icon_ocr);
    }

    @Override
    public int getColor2() {
        return context.getResources().getColor(com.galveza.print.R.color.text_content_level1);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.qy_resource_scan_ocr);
    }
}
