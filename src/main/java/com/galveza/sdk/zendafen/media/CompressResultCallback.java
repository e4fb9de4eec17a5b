/*
 * Passes Luban's per-file compression results to the picture selector's key-value listener: on
 * success the source with the compressed file's absolute path, on error the source with null.
 * Nothing is sent when the listener is null.
 */
package com.galveza.sdk.zendafen.media;

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;

import top.zibin.luban.OnNewCompressListener;

public final class CompressResultCallback implements OnNewCompressListener {
    private final OnKeyValueResultCallbackListener listener;

    public CompressResultCallback(OnKeyValueResultCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String source, File compressFile) {
        if(listener!=null){
            listener.onCallback(source,compressFile.getAbsolutePath());
        }
    }

    @Override
    public void onError(String source, Throwable e) {
        if(listener!=null){
            listener.onCallback(source,null);
        }
    }
}
