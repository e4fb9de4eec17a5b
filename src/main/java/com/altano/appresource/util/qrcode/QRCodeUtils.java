package com.altano.appresource.util.qrcode;

import android.content.Context;
import android.graphics.Bitmap;

import com.altano.appresource.entity.PicQRCodeBean;
import com.galveza.export.qrcode.IQRCodeUtilsService;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.google.zxing.Result;

import java.util.List;

/**
 * QR codes in pictures, done by the QR code module's IQRCodeUtilsService. Without that module
 * nothing is found and nothing is handled.
 */
public class QRCodeUtils {

    /** The codes found in the picture, or null. */
    public static Result[] decode(Bitmap bitmap) {
        IQRCodeUtilsService service = QRCodeServiceUtil.getQRCodeUtilsService();
        if (bitmap == null || service == null) {
            return null;
        }
        return service.parseQRCode(bitmap);
    }

    /** Acts on the text of a code (opens a link, a record, a person ...). */
    public static void handleResult(Context context, String text) {
        IQRCodeUtilsService service = QRCodeServiceUtil.getQRCodeUtilsService();
        if (service != null) {
            service.analyzeResult(context, text);
        }
    }

    /**
     * The picture scaled by scale with the found codes marked; the tap regions are added to
     * regions. Returns the picture unchanged without the QR code module.
     */
    public static Bitmap drawQRCodeRegions(Context context, Bitmap bitmap, float scale, Result[] results,
                                           List<PicQRCodeBean> regions) {
        IQRCodeUtilsService service = QRCodeServiceUtil.getQRCodeUtilsService();
        if (service == null) {
            return bitmap;
        }
        return service.canvasQRCode(context, bitmap, scale, results, regions);
    }
}
