/*
 * Exposes QR-code helpers as an IQRCodeUtilsService registered under an ARouter path. Most methods
 * forward unchanged to the static QRCodeUtils, and init does nothing. The callback form of
 * parseQRCode decodes with ML Kit, restricted to QRCodeOptions. It takes ownership of the bitmap,
 * which is recycled once decoding finishes or fails.
 */
package com.galveza.qy_qrcode.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.callback.OnDecodeCallback;
import com.altano.appresource.entity.PicQRCodeBean;
import com.altano.appresource.util.MLKitBarCodeDecoder;
import com.altano.base.utils.BitmapUtils;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.Result;
import com.galveza.export.qrcode.IQRCodeUtilsService;
import com.galveza.qy_qrcode.qrcode.QRCodeUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/qrcode/api/qrcodeutils")
public class QRCodeUtilsServiceImpl implements IQRCodeUtilsService {
    @Override
    public void init(Context context) {

    }

    /**
     * This synchronous decode returns ZXing Result objects, unlike the ML Kit overload with a
     * callback below.
     */
    @Override
    public Result[] parseQRCode(Bitmap scanBitmap) {
        return QRCodeUtils.parseQRCode(scanBitmap);
    }

    @Override
    public Bitmap buildQRCodeBitmap(Context context, Bitmap imageBitmap, float scale, List<Barcode> resultList, List<PicQRCodeBean> resultData) {
        return QRCodeUtils.buildQRCodeBitmap(context,imageBitmap,scale,resultList,resultData);

    }

    @Override
    public void analyzeResult(Context context, String result) {
        QRCodeUtils.analyzeResult(context,result);
    }

    @Override
    public Bitmap canvasQRCode(Context context, Bitmap imageBitmap, float scale, Result[] resultList, List<PicQRCodeBean> resultData) {
       return QRCodeUtils.canvasQRCode(context,imageBitmap,scale,resultList,resultData);
    }

    @Override
    public void parseQRCode(Bitmap scanBitmap, OnDecodeCallback<List<Barcode>> callback) {
        // A null bitmap reports finish(null), while a decoded bitmap with no codes reports an
        // empty list, so callers must accept both.
        if (scanBitmap == null) {
            if (callback != null) {
                callback.finish(null);
            }
            return;
        }
        MLKitBarCodeDecoder.decodeMultiFromBitmap(MLKitBarCodeDecoder.QRCodeOptions, scanBitmap, new OnDecodeCallback<List<Barcode>>() {
            @Override
            public void finish(List<Barcode> barcodes) {
                // The input bitmap is recycled on both the finish and the failed path, so callers
                // must not draw or reuse it after this call.
                BitmapUtils.recycle(scanBitmap);
                // Null or empty decoder output is normalised to a new empty list.
                if (barcodes != null && !barcodes.isEmpty()) {
                    if (callback != null) {
                        callback.finish(barcodes);
                    }
                } else {
                    if (callback != null) {
                        callback.finish(new ArrayList<Barcode>());
                    }
                }
            }

            @Override
            public void failed(Object failed) {
                // On decode failure the caller's failed() is called after the base handling in
                // super.failed().
                super.failed(failed);
                // The bitmap is recycled before the caller is notified, so it is no longer usable
                // by the time the caller's failed() runs.
                BitmapUtils.recycle(scanBitmap);
                if (callback != null) {
                    callback.failed(failed);
                }
            }
        });
    }
}
