// Stand-in for ML Kit's BarcodeScanning (com.google.mlkit:barcode-scanning): the scanner reads
// the picture's codes with ZXing (served) off the main thread; an empty list when it holds none.
package com.google.mlkit.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanning {

    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};

    public static BarcodeScanner getClient() {
        return getClient(new BarcodeScannerOptions.Builder().build());
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) {
            if (options.formats == 0 || (options.formats & (1 << i)) != 0) {
                formats.add(FORMATS[i]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new BarcodeScanner() {
            @Override
            public Task<List<Barcode>> process(InputImage image) {
                // Scans the gray levels in the orientation they were stored in and never reads the
                // InputImage's rotationDegrees, unlike ML Kit, which turns the picture upright by
                // that value before scanning.
                return Tasks.call(options.executor != null ? options.executor : AsyncTask.THREAD_POOL_EXECUTOR, () -> {
                    List<Barcode> found = new ArrayList<>();
                    Result[] results;
                    try {
                        results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                                .decodeMultiple(new BinaryBitmap(new HybridBinarizer(image.getSource())), hints);
                    } catch (NotFoundException e) {
                        return found;
                    }
                    for (Result result : results) {
                        // The box spans only ZXing's result points, and for a QR code those are
                        // its finder pattern centres, so the box is smaller than the outline ML
                        // Kit gives; corners hold as many points as ZXing reports, where ML Kit
                        // gives four.
                        Rect box = null;
                        Point[] corners = new Point[result.getResultPoints().length];
                        for (int i = 0; i < corners.length; i++) {
                            ResultPoint p = result.getResultPoints()[i];
                            corners[i] = new Point((int) p.getX(), (int) p.getY());
                            if (box == null) {
                                box = new Rect(corners[i].x, corners[i].y, corners[i].x, corners[i].y);
                            }
                            box.union(corners[i].x, corners[i].y);
                        }
                        int format = Arrays.asList(FORMATS).indexOf(result.getBarcodeFormat());
                        found.add(new Barcode(format < 0 ? Barcode.FORMAT_UNKNOWN : 1 << format, result.getText(), box, corners));
                    }
                    return found;
                });
            }

            @Override
            public void close() {
            }
        };
    }
}
