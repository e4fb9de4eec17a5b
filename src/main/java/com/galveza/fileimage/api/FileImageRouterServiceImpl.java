/*
 * Routes file-detail and H5-preview requests through ARouter, passing hasFav and the file info as
 * extras. Each method picks a plain launch, a launch with a request code or, for preview, an
 * RxResult callback.
 */
package com.galveza.fileimage.api;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galveza.db.entity.AyFile;
import com.galveza.export.fileimage.IFileImageRouterService;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;

import java.io.Serializable;

@Route(path = "/fileImagePath/api/fileImage")
public class FileImageRouterServiceImpl implements IFileImageRouterService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void openFileDetail(Activity activity, boolean hasFav, Object fileInfo, int requestCode) {
        // Only AyFile instances are sent as the Serializable extra; anything else, null included,
        // returns without navigating.
        if (!(fileInfo instanceof AyFile)) return;
        Postcard postcard = ARouter.getInstance().build("/fileImagePath/fileDetail")
                .withBoolean("hasFav", hasFav)
                .withSerializable("fileInfo", (AyFile) fileInfo);

        // A request code of 0 or a null activity means no result is wanted, so a plain launch is
        // used.
        if (requestCode == 0 || activity == null) {
            postcard.navigation();
        } else {
            postcard.navigation(activity, requestCode);
        }
    }

    @Override
    public void previewH5(Activity activity, boolean hasFav, String preViewUrl, Object fileInfo, int requestCode, RxResultCallback callback) {
        // A non-null fileInfo must implement Serializable, otherwise the cast throws.
        Postcard postcard = ARouter.getInstance().build("/fileImagePath/PreViewH5")
                .withBoolean("hasFav", hasFav)
                .withSerializable("fileInfo", fileInfo != null ? (Serializable) fileInfo : null)
                .withSerializable("preViewUrl", preViewUrl);

        // With a callback the activity must be a FragmentActivity because RxResult attaches to it;
        // without one the result returns through the request code.
        if (callback == null) postcard.navigation(activity, requestCode);
        else RxResult.in((FragmentActivity) activity).start(postcard, callback);
    }
}
