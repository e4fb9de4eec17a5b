package com.galveza.component_chat.imageviewer;

import com.altano.appresource.callback.OnDecodeCallback;

import java.util.List;

/**
 * Sets item.hasQrCode to true only for a non-null, non-empty result list.
 */
public class QrDecodeCallback extends OnDecodeCallback {
    public final TextRecognitionTarget target;

    public QrDecodeCallback(TextRecognitionTarget target) {
        this.target = target;
    }

    @Override
    public void finish(Object list) {
        List results = (List)list;
        target.item.hasQrCode = results != null && results.size() > 0;
    }

}
