/*
 * Sets the target item's hasQrCode to true only when the decode result is a non-empty list; a null
 * or empty list gives false.
 */
package com.galveza.fileimage.viewer;

import com.altano.appresource.callback.OnDecodeCallback;

import java.util.List;

public class QrDecodeCallback extends OnDecodeCallback {

    public final ImageRecognitionTarget target;

    public QrDecodeCallback(ImageRecognitionTarget target) {
        this.target = target;
    }

    @Override
    public void finish(Object result) {
        List<?> list = (List<?>) result;
        target.item.hasQrCode = list != null && list.size() > 0;
    }
}
