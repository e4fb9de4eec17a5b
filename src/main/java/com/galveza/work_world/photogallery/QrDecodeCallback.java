package com.galveza.work_world.photogallery;

import com.altano.appresource.callback.OnDecodeCallback;

import java.util.List;

public class QrDecodeCallback extends OnDecodeCallback {
    public final OcrImageTarget target;

    public QrDecodeCallback(OcrImageTarget target) {
        this.target = target;
    }

    @Override
    public void finish(Object arg) {
        // Sets item.hasQrCode false for a null or empty list and true otherwise; a result that is not a
        // List throws here.
        List<String> reValue = (List<String>) arg;
        target.item.hasQrCode = reValue != null && reValue.size() > 0;
    }
}
