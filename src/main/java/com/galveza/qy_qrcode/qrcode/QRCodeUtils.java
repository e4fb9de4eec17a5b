package com.galveza.qy_qrcode.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

import com.altano.appresource.entity.PicQRCodeBean;
import com.galveza.qy_qrcode.utils.QRCodeAction;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * QR codes in pictures: decoding (ZXing), the picture with every found code marked so one can be
 * picked by a tap, and handing a code's text to the scan-result chain (QRCodeAction). Also called
 * by class name (NativePageRouter uses analyzeResult through reflection).
 */
public class QRCodeUtils {

    /** Radius of a code's mark on screen, in dp; divided by the display scale for the bitmap. */
    private static final float MARK_RADIUS_DP = 16f;

    /** All QR codes in the picture, or null when there is none. */
    public static Result[] parseQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result[] results = new QRCodeMultiReader().decodeMultiple(binaryBitmap, hints);
            return results == null || results.length == 0 ? null : results;
        } catch (NotFoundException e) {
            return null;
        }
    }

    /** Opens what a scanned code points at, through the same chain as the camera scanner. */
    public static void analyzeResult(Context context, String result) {
        new QRCodeAction(context, QRCodeAction.QRCODE_DATAFLOW_IMPL).startAnalyze(result);
    }

    /**
     * A copy of the picture, dimmed, with a mark on every code. Each code's text and the mark's
     * area (in the returned bitmap's pixels) are added to resultData.
     *
     * @param scale how much the picture is scaled on screen, so the marks keep one size there
     */
    public static Bitmap canvasQRCode(Context context, Bitmap imageBitmap, float scale, Result[] resultList,
                                      List<PicQRCodeBean> resultData) {
        List<String> codes = new ArrayList<>();
        List<Rect> bounds = new ArrayList<>();
        if (resultList != null) {
            for (Result result : resultList) {
                ResultPoint[] points = result.getResultPoints();
                if (points == null || points.length == 0) {
                    continue;
                }
                float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
                for (ResultPoint point : points) {
                    if (point == null) continue;
                    left = Math.min(left, point.getX());
                    top = Math.min(top, point.getY());
                    right = Math.max(right, point.getX());
                    bottom = Math.max(bottom, point.getY());
                }
                codes.add(result.getText());
                bounds.add(new Rect((int) left, (int) top, (int) right, (int) bottom));
            }
        }
        return drawMarks(context, imageBitmap, scale, codes, bounds, resultData);
    }

    /** Same as canvasQRCode for codes found by ML Kit. */
    public static Bitmap buildQRCodeBitmap(Context context, Bitmap imageBitmap, float scale, List<Barcode> resultList,
                                           List<PicQRCodeBean> resultData) {
        List<String> codes = new ArrayList<>();
        List<Rect> bounds = new ArrayList<>();
        if (resultList != null) {
            for (Barcode barcode : resultList) {
                if (barcode.getBoundingBox() == null) {
                    continue;
                }
                codes.add(barcode.getRawValue());
                bounds.add(barcode.getBoundingBox());
            }
        }
        return drawMarks(context, imageBitmap, scale, codes, bounds, resultData);
    }

    private static Bitmap drawMarks(Context context, Bitmap source, float scale, List<String> codes, List<Rect> bounds,
                                    List<PicQRCodeBean> resultData) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(128, 0, 0, 0));
        float density = context.getResources().getDisplayMetrics().density;
        float radius = MARK_RADIUS_DP * density / (scale > 0 ? scale : 1f);
        Paint outer = new Paint(Paint.ANTI_ALIAS_FLAG);
        outer.setColor(Color.WHITE);
        Paint inner = new Paint(Paint.ANTI_ALIAS_FLAG);
        inner.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        for (int i = 0; i < codes.size(); i++) {
            Rect rect = bounds.get(i);
            float cx = rect.exactCenterX();
            float cy = rect.exactCenterY();
            canvas.drawCircle(cx, cy, radius, outer);
            canvas.drawCircle(cx, cy, radius * 0.75f, inner);
            if (resultData != null) {
                Rect hit = new Rect((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
                resultData.add(new PicQRCodeBean(codes.get(i), new Region(hit)));
            }
        }
        return bitmap;
    }
}
