package com.galveza.export.fileimage;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.wkjack.rxresultx.RxResultCallback;

/**
 * Provider /fileImagePath/api/fileImage: opens attachments.
 */
public interface IFileImageRouterService extends IProvider {

    /**
     * Opens the file detail page (download, open, favourite) for an AyFile.
     *
     * @param requestCode 0 when no result is wanted
     */
    void openFileDetail(Activity activity, boolean hasFav, Object fileInfo, int requestCode);

    /**
     * Shows the online preview of a file at preViewUrl.
     */
    void previewH5(Activity activity, boolean hasFav, String preViewUrl, Object fileInfo, int requestCode, RxResultCallback callback);
}
