/*
 * Compresses and rotates each image path on a new background thread, then reports the results on
 * the activity's UI thread.
 */
package com.galveza.fileimage.api;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.base.utils.FileUtil;
import com.galveza.export.fileimage.ImageCompressCallback;
import com.galveza.export.fileimage.ImageCompressService;
import com.galveza.fileimage.viewer.ImageUtils;

import java.io.File;
import java.util.ArrayList;

@Route(path = "/fileImagePath/api/imageCompress")
public class ImageCompressServiceImpl implements ImageCompressService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void doCompress(ArrayList<String> imagePathList, Activity activity, ImageCompressCallback callback) {
        Thread thread = new Thread(() -> {
            for (int i = 0; i < imagePathList.size(); i++) {
                // The same target, tempImage under the app path, is passed for every image.
                File imageFile = new File(FileUtil.getAppPath(), "tempImage");
                String path = imagePathList.get(i);
                String compressedPath = ImageUtils.compressAndRotate(path, imageFile);
                // Entries in the caller's list are replaced in place, so the list should not be
                // read or changed until afterCompressed delivers it.
                imagePathList.set(i, compressedPath);
            }

            // The callback receives the same list object, now holding the compressed paths; with a
            // null callback the result is discarded.
            activity.runOnUiThread(() -> {
                if (callback != null) {
                    callback.afterCompressed(imagePathList);
                }
            });
        });
        thread.start();
    }


}
