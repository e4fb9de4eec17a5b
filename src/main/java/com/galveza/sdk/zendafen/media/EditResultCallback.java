/*
 * Takes the image editor's result and gives it to the picture selector's preview page in uCrop
 * result form. When a source Uri arrives, it logs the Uri and passes it to MediaUtils.deleteUri.
 * It then looks up the preview fragment by tag and sends it an Intent with both Uris, the output
 * image's size and the original input path.
 */
package com.galveza.sdk.zendafen.media;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.utils.MediaUtils;
import com.yalantis.ucrop.util.FileUtils;

import app.picture.sticker.listener.UriPickListener;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;

public final class EditResultCallback implements UriPickListener {
    private final Fragment fragment;
    private final Uri outputUri;
    private final Uri inputUri;

    public EditResultCallback(Fragment fragment,Uri outputUri,Uri inputUri){
        this.fragment = fragment;
        this.outputUri = outputUri;
        this.inputUri = inputUri;
    }

    @Override
    public void onUriPick(String editPath, Uri srcUri) {
        // A null srcUri ends the call here, so the preview receives nothing.
        if (srcUri != null) {
            LogUtils.dTag("EditMediaInterceptListener",
                    "onFinish: path-> " + editPath + ", uri -> " + srcUri);
            MediaUtils.deleteUri(fragment.getContext(), srcUri.toString());
        } else {
            return;
        }
        // The editor dialog was shown in this fragment's child manager, so the preview fragment is
        // looked up one level up, in the parent manager.
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        Fragment previewFragment = fragmentManager.findFragmentByTag(PictureSelectorPreviewFragment.TAG);
        // If no preview fragment carries that tag, the result is dropped without notice.
        if (previewFragment instanceof PictureSelectorPreviewFragment) {
            Intent intent = new Intent();
            // ImageUtils.getSize reads the output file and returns its width at index 0 and its
            // height at index 1.
            int[] imageSize = ImageUtils.getSize(outputUri.getPath());

            // The extras use uCrop's result key names, and onEditMedia reads them as a finished
            // crop.
            intent.putExtra("com.yalantis.ucrop.InputUri", inputUri);
            intent.putExtra("com.yalantis.ucrop.OutputUri", outputUri);
            intent.putExtra("com.yalantis.ucrop.ImageWidth", imageSize[0]);
            intent.putExtra("com.yalantis.ucrop.ImageHeight", imageSize[1]);

            // 裁剪、编辑图片后的原始图路径
            intent.putExtra("com.yalantis.ucrop.CropInputOriginal", FileUtils.getInputPath(inputUri));
            PictureSelectorPreviewFragment fragment = (PictureSelectorPreviewFragment) previewFragment;
            fragment.onEditMedia(intent);
        }
    }
}
