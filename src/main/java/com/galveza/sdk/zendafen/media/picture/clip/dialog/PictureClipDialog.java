/*
 * Shows a dialog where the user rotates a supplied bitmap in a clip view, then saves the clipped
 * image and reports where it went. The chained setters must run before the view is created, and
 * setBitmap is required. On confirm the image is written as JPEG to outputUri, or, when none is
 * set, saved to the album through AlbumSaver with a ResultCallback that returns through
 * notifyResult. Both routes end in finishClip, which re-enables confirm, clears the saving flag,
 * passes the path and uri to the listener and dismisses.
 */
package com.galveza.sdk.zendafen.media.picture.clip.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.blankj.utilcode.util.ImageUtils;

import app.media.picture.AlbumSaver;
import app.picture.binding.PictureClipBinding;
import app.picture.dialog.BaseDialogFragment;
import app.picture.listener.UriResultListener;

import kotlin.UninitializedPropertyAccessException;

import coil.util.CoilUtils;

public final class PictureClipDialog extends BaseDialogFragment {

    public static final Companion Companion = new Companion();

    private PictureClipBinding binding;

    private Bitmap bitmap;
    private Uri outputUri;

    private UriResultListener callback;

    private boolean saving;

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the binding is null
     * and this throws NullPointerException.
     */
    public final PictureClipBinding getProp() {
        PictureClipBinding current = binding;
        if (current == null) {
            throw new NullPointerException();
        }
        return current;
    }

    public static final class Companion {
        private Companion() {
        }

        public final PictureClipDialog newInstance() {
            return new PictureClipDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PictureClipBinding.inflate(inflater, container, false);
        return getProp().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        callback = null;
        // Clearing the binding makes any later getProp call fail instead of touching views that no
        // longer exist.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A dim amount of 1 fully darkens the screen behind the dialog.
                window.setDimAmount(1f);
            }
        }

        // Fails here if setBitmap was never called before the dialog was shown.
        if (bitmap == null) {
            throw new UninitializedPropertyAccessException("lateinit property bitmap has not been initialized");
        }
        getProp().clipView.setBitmapResource(bitmap);

        getProp().imageSecond.setOnClickListener(v -> rotateLeftClick(v));
        getProp().imageFourth.setOnClickListener(v -> rotateRightClick(v));

        getProp().imageFirst.setOnClickListener(v -> cancelClick(v));
        // The title text serves as the confirm button.
        getProp().titleText.setOnClickListener(v -> confirmClick(v));
    }

    void notifyResult(String path, Uri uri) {
        finishClip(path, uri);
    }

    public final void finishClip(String path, Uri uri) {
        getProp().titleText.setEnabled(true);
        getProp().imageThird.setVisibility(View.GONE);
        // Cancels any pending Coil image request on imageThird while the view is hidden.
        CoilUtils.dispose(getProp().imageThird);

        // After a failed save, path and uri are both null, so the listener must accept nulls.
        if (callback != null) {
            callback.onUriResult(path, uri);
        }

        saving = false;

        dismiss();
    }

    private void cancelClick(View view) {
        dismiss();
    }

    private void confirmClick(View view) {
        // The flag and the disabled title text stop a second tap from starting another save while
        // one is still running.
        if (!saving) {
            saving = true;

            getProp().titleText.setEnabled(false);

            if (outputUri == null) {
                // No target given: save the clipped image to the album instead
                AlbumSaver.saveToAlbum(view.getContext(), getProp().clipView.getClippedBitmap(), new ResultCallback(this));
            } else {
                // The uri's path is used directly as a file path, so outputUri must point to a
                // local file.
                boolean saveResult = ImageUtils.save(
                        getProp().clipView.getClippedBitmap(),
                        outputUri.getPath(),
                        Bitmap.CompressFormat.JPEG, true
                );
                if (saveResult) {
                    finishClip(outputUri.getPath(), outputUri);
                } else {
                    finishClip(null, null);
                }
            }
        }
    }

    private void rotateLeftClick(View view) {
        getProp().clipView.rotateLeft();
    }

    private void rotateRightClick(View view) {
        getProp().clipView.rotateRight();
    }

    /**
     * Each setter returns this so calls can be chained after Companion.newInstance().
     */
    public final PictureClipDialog setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public final PictureClipDialog setOutputUri(Uri outputUri) {
        this.outputUri = outputUri;
        return this;
    }

    public final PictureClipDialog setCallback(UriResultListener callback) {
        this.callback = callback;
        return this;
    }
}
