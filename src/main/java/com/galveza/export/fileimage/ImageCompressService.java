package com.galveza.export.fileimage;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

/**
 * Provider /fileImagePath/api/imageCompress: compresses and rotates images in the background.
 */
public interface ImageCompressService extends IProvider {
    void doCompress(ArrayList<String> imagePathList, Activity activity, ImageCompressCallback callback);
}
