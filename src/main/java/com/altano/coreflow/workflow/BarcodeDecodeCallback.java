/*
 * Forwards a decode result to the scanning activity: the raw value of the first barcode, or an
 * empty string when the list is null, empty or starts with a null entry.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.callback.OnDecodeCallback;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

public class BarcodeDecodeCallback extends OnDecodeCallback {

    public final BarCodeBitmapTarget owner;

    public BarcodeDecodeCallback(BarCodeBitmapTarget owner) {
        this.owner = owner;
    }

    @Override
    public void finish(Object result) {
        List<Barcode> barcodes = (List<Barcode>) result;
        String code = "";
        if (barcodes != null && !barcodes.isEmpty()) {
            Barcode barcode = barcodes.get(0);
            if (barcode != null) {
                code = barcode.getRawValue();
            } else {
                code = "";
            }
        }
        // Runs on every decode, so the activity also receives failed scans, as an empty code.
        owner.owner.activity.onScanResult(code);
    }
}
