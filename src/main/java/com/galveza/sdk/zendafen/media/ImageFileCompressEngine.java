/*
 * Compresses the images the picture selector passes in, using Luban, and writes the results to
 * FileSystemManager's Luban cache directory. Files under the 100 KB ignoreBy threshold are not
 * compressed. Each output gets a "CMP_" name that keeps the source's extension, and canCompress
 * decides which paths are processed. Results for each file reach the selector's listener through
 * CompressResultCallback.
 */
package com.galveza.sdk.zendafen.media;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;
import com.galveza.sdk.zendafen.filesystem.FileSystemManager;

import java.util.ArrayList;

import kotlin.text.StringsKt;

import top.zibin.luban.Luban;

public final class ImageFileCompressEngine implements CompressFileEngine {

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        Luban.Builder compress = Luban.with(context);
        compress.load(source);
        compress.setTargetDir(FileSystemManager.Companion.getInstance().getLubanCacheDirPath());
        compress.ignoreBy(100);
        compress.setRenameListener(Companion::generateCompressFileName);
        compress.filter(Companion::canCompress);
        compress.setCompressListener(new CompressResultCallback(call));
        compress.launch();
    }

    public static final class Companion {
        private static String generateCompressFileName(String filePath) {
            // Searches backward from the last character for a dot. For example, "/a/b.png" gives
            // "CMP_…png" with ".png" kept, while "/a/b", which has no dot, falls back to ".jpg".
            int index = StringsKt.lastIndexOf(filePath, ".", StringsKt.getLastIndex(filePath), false);
            String postFix = ".jpg";
            if (index != -1) {
                postFix = filePath.substring(index);
            }
            return DateUtils.getCreateFileName("CMP_") + postFix;
        }

        private static boolean canCompress(String path) {
            // && binds tighter than ||, so any path that is not a GIF URL passes, and a GIF URL
            // passes only when it is also an image URL without http.
            return PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path) ||
                    !PictureMimeType.isUrlHasGif(path);
        }

        private Companion() {
        }
    }
}
