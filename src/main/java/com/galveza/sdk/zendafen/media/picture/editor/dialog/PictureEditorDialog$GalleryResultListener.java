/*
 * Handles the result of the gallery pick that PictureEditorDialog.pickImageFromGallery starts. It
 * reads the chosen image's Uri from the returned Intent, decodes it into a Bitmap and adds that
 * bitmap as a sticker on the dialog's editor view. The activity is used only for decoding. The
 * dialog supplies the editor view through bindingOf, so its view must still exist when the result
 * arrives.
 */
package com.galveza.sdk.zendafen.media.picture.editor.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.galveza.sdk.zendafen.media.picture.editor.view.PictureEditorView;

import app.picture.sticker.model.StickerItem;
import app.media.picture.ActivityResultCallback;
import app.media.picture.UriUtils;

public final class PictureEditorDialog$GalleryResultListener implements ActivityResultCallback {

    public final FragmentActivity activity;
    public final PictureEditorDialog dialog;

    public PictureEditorDialog$GalleryResultListener(FragmentActivity activity, PictureEditorDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onActivityResult(int requestCode, Intent intent) {
        // requestCode is never read. A null Intent, or one without a data Uri, falls through these
        // checks and leaves the editor unchanged.
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                FragmentActivity activity = this.activity;
                PictureEditorDialog dialog = this.dialog;
                // API 28 及以上直接按 Uri 解码, 更低版本先解析出文件路径再解码
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The same 200 argument goes to both decoders, so both branches use one value.
                    // A null bitmap here means no sticker is added.
                    Bitmap bitmap = UriUtils.decodeUriBitmap(activity, uri, 200);
                    if (bitmap != null) {
                        // bindingOf goes through getBinding, which throws if the dialog's view was
                        // destroyed before this result came back.
                        PictureEditorView editorView = PictureEditorDialog.bindingOf(dialog).editorView;
                        PictureEditorView.addStickerDefault(editorView, new StickerItem(bitmap, null, 0.0f, 0.0f, 0.0f, 0.0f, 62, null), null, 2, null);
                    }
                } else {
                    // The resolved path is handed on as is, and whenever decodeScaledFile returns
                    // null for it, no sticker is added.
                    String file = UriUtils.resolveFilePath(activity, uri);
                    Bitmap bitmap = UriUtils.decodeScaledFile(activity, file, 200);
                    if (bitmap != null) {
                        PictureEditorView editorView = PictureEditorDialog.bindingOf(dialog).editorView;
                        PictureEditorView.addStickerDefault(editorView, new StickerItem(bitmap, null, 0.0f, 0.0f, 0.0f, 0.0f, 62, null), null, 2, null);
                    }
                }
            }
        }
    }

}
