/*
 * Declares the QR-code helper that callers fetch from the router as a provider. It has two
 * decoding paths: ZXing results returned directly, or ML Kit barcodes sent to a callback. Each
 * path is paired with a method that builds a composited bitmap from its results.
 */
package com.galveza.export.qrcode;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.altano.appresource.callback.OnDecodeCallback;
import com.altano.appresource.entity.PicQRCodeBean;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.Result;

import java.util.List;

public interface IQRCodeUtilsService extends IProvider {

    Result[] parseQRCode(Bitmap bitmap);

    /**
     * @param scaleMatrix 原图缩放为小图的倍率
     * @param results     解析得到内容
     * @return 复合后的二维码图片
     */
    Bitmap canvasQRCode(Context context, Bitmap bitmap, float scaleMatrix, Result[] results, List<PicQRCodeBean> color);

    /**
     * ML Kit counterpart of canvasQRCode, taking the Barcode list that the callback overload of
     * parseQRCode delivers.
     */
    Bitmap buildQRCodeBitmap(Context context, Bitmap bitmap, float scaleMatrix, List<Barcode> results, List<PicQRCodeBean> color);

    void parseQRCode(final Bitmap bitmap, final OnDecodeCallback<List<Barcode>> decodeCallback);

    /**
     * 外部解析圖片
     */
    void analyzeResult(Context context, String picPath);

}
