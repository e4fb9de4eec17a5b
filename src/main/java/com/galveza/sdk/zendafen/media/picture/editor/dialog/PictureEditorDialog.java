/*
 * Dialog fragment that hosts a PictureEditorView with its tool and color bars. Callers configure
 * it through the chained setters (result callback, source image, optional output Uri) before
 * showing it. onViewCreated then loads the source image and wires every click listener. Tools
 * either switch the editor's mode or open helper flows: the gallery pick and text dialog return
 * stickers, while the clip dialog returns a final result. Saving renders the editor to a bitmap,
 * writes it to the output Uri's path or to the album, and reports the path and Uri through the
 * UriPickListener before dismissing.
 */
package com.galveza.sdk.zendafen.media.picture.editor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.galveza.sdk.zendafen.media.picture.clip.dialog.PictureClipDialog;
import com.galveza.sdk.zendafen.media.picture.editor.view.PictureEditorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import coil.util.CoilUtils;

import com.blankj.utilcode.util.ImageUtils;
import app.picture.binding.PictureEditorBinding;
import app.picture.dialog.BaseDialogFragment2;
import app.picture.listener.UriResultListener;
import app.picture.sticker.listener.ItemListener;
import app.picture.sticker.listener.UriPickListener;
import app.picture.sticker.model.StickerItem;
import app.picture.sticker.palette.ColorPalette;
import app.media.picture.AlbumSaver;
import app.hybrid.sdk.core.media.picture.util.MemberSelectCallbacks;

public final class PictureEditorDialog extends BaseDialogFragment2 {

    public static final class Companion {
        private Companion() {
            super();
        }

        /**
         * Only constructs the dialog. The source image, output Uri and callback must be set
         * through the setters before it is shown.
         */
        public final PictureEditorDialog newInstance() {
            return new PictureEditorDialog();
        }
    }

    /**
     * Receives the final path and Uri. It is cleared in onDestroyView together with the binding.
     */
    public UriPickListener callback;
    public String imagePath;
    /**
     * Both image sources are optional. If both are set, onViewCreated calls setImage twice, and
     * the Uri load runs last.
     */
    public Uri imageUri;
    /**
     * When null, saving goes to the album. Otherwise its getPath() is the JPEG destination, and
     * the same Uri is handed to the clip dialog.
     */
    public Uri outputUri;
    public PictureEditorBinding binding;
    /**
     * Filled in onViewCreated. A view's position in each list is the index passed to onColorClick
     * or onToolClick.
     */
    public final List<RelativeLayout> colorViews;
    public final List<ImageView> toolViews;
    public static final Companion Companion = new Companion();

    /**
     * bindingOf, callbackOf, finishWithResultFor and showTextDialogFor are static bridges used by
     * the separate listener classes and the anonymous listeners.
     */
    public static final PictureEditorBinding bindingOf(PictureEditorDialog dialog) {
        return dialog.getBinding();
    }

    public static final UriPickListener callbackOf(PictureEditorDialog dialog) {
        return dialog.callback;
    }

    public static final void finishWithResultFor(PictureEditorDialog dialog, String path, Uri uri) {
        dialog.finishWithResult(path, uri);
    }

    public static final void showTextDialogFor(PictureEditorDialog dialog, StickerItem attrs) {
        dialog.showTextDialog(attrs);
    }

    public final PictureEditorDialog setCallback(UriPickListener callback) {
        this.callback = callback;
        return this;
    }

    public final PictureEditorDialog setImageSource(String path, Uri uri) {
        this.imagePath = path;
        this.imageUri = uri;
        return this;
    }

    public final PictureEditorDialog setOutputUri(Uri uri) {
        this.outputUri = uri;
        return this;
    }

    /**
     * Dismisses without calling the callback, so the caller receives no result at all.
     */
    public static final void onCancelClick(PictureEditorDialog dialog, View view) {
        dialog.dismiss();
    }

    public static final void onColorClick(PictureEditorDialog dialog, RelativeLayout colorView, int index, View view) {
        dialog.selectColorView(colorView);
        PictureEditorView editorView = dialog.getBinding().editorView;
        // The palette must hold at least as many colors as colorViews has entries (seven),
        // otherwise get throws. For example, panelFirst sits at position 1, so it applies palette
        // color 1.
        int color = ColorPalette.instance.getColors().get(index).intValue();
        editorView.setGraffitiColor(color);
    }

    public static final void onRedoClick(PictureEditorDialog dialog, View view) {
        dialog.getBinding().editorView.redo();
    }

    public static final void onSaveClick(PictureEditorDialog dialog, View view) {
        // textLabel's enabled state guards against repeated saves. It is disabled here and
        // re-enabled only in finishWithResult, so a second tap while saving does nothing.
        if (dialog.getBinding().textLabel.isEnabled()) {
            dialog.getBinding().textLabel.setEnabled(false);
            Uri saveUri = dialog.outputUri;
            // Without an output Uri, the rendered bitmap goes to the album, and SaveResultCallback
            // finishes the flow whenever AlbumSaver calls it.
            if (saveUri == null) {
                Context context = view.getContext();
                PictureEditorView editorView = dialog.getBinding().editorView;
                AlbumSaver.saveToAlbum(context, editorView.toBitmap(), new PictureEditorDialog$SaveResultCallback(dialog));
                return;
            }
            PictureEditorView editorView = dialog.getBinding().editorView;
            Bitmap bitmap = editorView.toBitmap();
            String path = dialog.outputUri.getPath();
            // The path and Uri are reported only when ImageUtils.save returns true. Otherwise the listener
            // receives null for both.
            if (ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG, true)) {
                String savedPath = dialog.outputUri.getPath();
                dialog.finishWithResult(savedPath, dialog.outputUri);
                return;
            }
            dialog.finishWithResult(null, null);
        }
    }

    public static final void onToolClick(PictureEditorDialog dialog, ImageView tool, int index, View view) {
        // Every tool click first resets the screen: both auxiliary bars are hidden and the editor
        // returns to STICKER mode. Clicking an already selected tool only deselects it, which
        // leaves this reset state.
        dialog.getBinding().toolbarLinear.setVisibility(View.GONE);
        dialog.getBinding().imageFifth.setVisibility(View.GONE);
        dialog.getBinding().editorView.setMode(PictureEditorView.Mode.STICKER);
        if (tool.isSelected()) {
            tool.setSelected(false);
            return;
        }
        // The one-shot tools (indices 1 to 3) deselect their icon right after launching, so only
        // graffiti and mosaic stay highlighted.
        dialog.selectToolView(tool);

        // 索引顺序: 涂鸦、贴图、文字、截图、马赛克
        if (index == 0) {
            // toolbarLinear is visible only in graffiti mode. imageFifth, the redo button wired in
            // onViewCreated, is visible only in mosaic mode.
            dialog.getBinding().toolbarLinear.setVisibility(View.VISIBLE);
            dialog.getBinding().editorView.setMode(PictureEditorView.Mode.GRAFFITI);
        } else if (index == 1) {
            dialog.pickImageFromGallery();
            tool.setSelected(false);
        } else if (index == 2) {
            // Mask 1 makes showTextDialogDefault pass null attributes, so the text dialog starts
            // empty and creates a new sticker.
            showTextDialogDefault(dialog, null, 1, null);
            tool.setSelected(false);
        } else if (index == 3) {
            // The clip dialog gets a snapshot of the editor's current rendering, including
            // stickers and drawing, rather than the source image.
            Bitmap bitmap = dialog.getBinding().editorView.toBitmap();
            dialog.showClipDialog(bitmap);
            tool.setSelected(false);
        } else if (index == 4) {
            dialog.getBinding().imageFifth.setVisibility(View.VISIBLE);
            dialog.getBinding().editorView.setMode(PictureEditorView.Mode.MOSAIC);
        }
    }

    public static final void onUndoClick(PictureEditorDialog dialog, View view) {
        dialog.getBinding().editorView.undo();
    }

    // mask 第 0 位置位时以 null 属性打开文字对话框
    public static void showTextDialogDefault(PictureEditorDialog dialog, StickerItem attrs, int mask, Object marker) {
        dialog.showTextDialog((mask & 1) != 0 ? null : attrs);
    }

    /**
     * Common end of both direct save paths. It re-enables the save label, hides imageSixth and
     * disposes any Coil request on it, reports to the callback if one is set, then dismisses. When
     * the JPEG write fails, it is called with null for both values.
     */
    public final void finishWithResult(String imagePath, Uri imageUri) {
        getBinding().textLabel.setEnabled(true);
        getBinding().imageSixth.setVisibility(View.GONE);
        ImageView progress = getBinding().imageSixth;
        CoilUtils.dispose(progress);
        UriPickListener callback = this.callback;
        if (callback != null) {
            callback.onUriPick(imagePath, imageUri);
        }
        dismiss();
    }

    public final void selectColorView(View view) {
        // Keeps a single selection by clearing every view in the list before selecting the given
        // one, which need not be in the list.
        Iterator<RelativeLayout> iterator = this.colorViews.iterator();
        while (iterator.hasNext()) {
            View it = iterator.next();
            it.setSelected(false);
        }
        view.setSelected(true);
    }

    public final void selectToolView(View view) {
        Iterator<ImageView> iterator = this.toolViews.iterator();
        while (iterator.hasNext()) {
            ImageView it = iterator.next();
            it.setSelected(false);
        }
        view.setSelected(true);
    }

    public final PictureEditorBinding getBinding() {
        PictureEditorBinding binding = this.binding;
        // Throws NullPointerException before onCreateView or after onDestroyView, so every handler
        // relies on the view being alive.
        Objects.requireNonNull(binding);
        return binding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToParent false, because the fragment returns the root and the
        // framework attaches it.
        this.binding = PictureEditorBinding.inflate(inflater, container, false);
        ConstraintLayout constraintLayout = getBinding().getRoot();
        return constraintLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.callback = null;
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A dim amount of 1.0 fully darkens whatever lies behind the dialog window.
                window.setDimAmount(1.0f);
            }
        }
        // Order matters: panelSixth maps to palette color 0, and so on down to panelFourth, which
        // maps to color 6.
        this.colorViews.add(getBinding().panelSixth);
        this.colorViews.add(getBinding().panelFirst);
        this.colorViews.add(getBinding().panelFifth);
        this.colorViews.add(getBinding().panelSeventh);
        this.colorViews.add(getBinding().panelThird);
        this.colorViews.add(getBinding().panelSecond);
        this.colorViews.add(getBinding().panelFourth);
        // Tool order gives the onToolClick indices: imageThird 0, imageEighth 1, imageNinth 2,
        // imageSeventh 3, imageFourth 4.
        this.toolViews.add(getBinding().imageThird);
        this.toolViews.add(getBinding().imageEighth);
        this.toolViews.add(getBinding().imageNinth);
        this.toolViews.add(getBinding().imageSeventh);
        this.toolViews.add(getBinding().imageFourth);

        getBinding().imageFirst.setOnClickListener(v -> {
            onCancelClick(this, v);
        });

        getBinding().textLabel.setOnClickListener(v -> {
            onSaveClick(this, v);
        });

        String imagePath = this.imagePath;
        if (imagePath != null) {
            getBinding().editorView.setImage(imagePath, null);
        }
        Uri imageUri = this.imageUri;
        if (imageUri != null) {
            getBinding().editorView.setImage(null, imageUri);
        }

        getBinding().imageSecond.setOnClickListener(v -> {
            onUndoClick(this, v);
        });

        getBinding().imageFifth.setOnClickListener(v -> {
            onRedoClick(this, v);
        });

        int index = 0;
        for (RelativeLayout item : this.colorViews) {
            // The index is copied per iteration because the lambda can capture only an effectively
            // final local.
            int colorIndex = index;
            item.setOnClickListener(v -> {
                onColorClick(this, item, colorIndex, v);
            });
            index++;
        }

        index = 0;
        for (ImageView item : this.toolViews) {
            int toolIndex = index;
            item.setOnClickListener(v -> {
                onToolClick(this, item, toolIndex, v);
            });
            index++;
        }
    }

    public final void pickImageFromGallery() {
        // Does nothing when the fragment is not attached to an activity. Otherwise the picked
        // image comes back through GalleryResultListener.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setDataAndType(uri, "image/*");
            MemberSelectCallbacks.startForResult(activity, intent, new PictureEditorDialog$GalleryResultListener(activity, this));
        }
    }

    public final void showClipDialog(Bitmap bitmap) {
        PictureClipDialog clipDialog = PictureClipDialog.Companion.newInstance();
        clipDialog.setBitmap(bitmap);
        // The clip dialog shares the same output Uri. Its result skips finishWithResult: it goes
        // straight to this dialog's callback, and then this dialog is dismissed.
        clipDialog.setOutputUri(this.outputUri);
        UriResultListener listener = new UriResultListener() {

            @Override
            public void onUriResult(String path, Uri uri) {

                UriPickListener pl = PictureEditorDialog.callbackOf(PictureEditorDialog.this);
                if (pl != null) {
                    pl.onUriPick(path, uri);
                }

                PictureEditorDialog.this.dismiss();
            }
        };

        clipDialog.setCallback(listener);
        clipDialog.show(getHostFragmentManager());
    }

    /**
     * The text dialog reports the finished StickerItem through ItemListener. Each reported item is
     * added to the editor with a TextAttrsCallback, so the view can reopen the text dialog for it.
     */
    public final void showTextDialog(StickerItem textAttrs) {
        PictureTextDialog textDialog = PictureTextDialog.companion.newInstance();
        textDialog.setTextAttrs(textAttrs);
        ItemListener listener = new ItemListener() {
            @Override
            public void onItemChanged(StickerItem attrs) {
                PictureEditorDialog.bindingOf(PictureEditorDialog.this).editorView.addSticker(attrs, new PictureEditorDialog$TextAttrsCallback(PictureEditorDialog.this));
            }
        };
        textDialog.setCallback(listener);
        textDialog.show(getHostFragmentManager());
    }

    public PictureEditorDialog() {
        this.colorViews = new ArrayList<>();
        this.toolViews = new ArrayList<>();
    }
}
