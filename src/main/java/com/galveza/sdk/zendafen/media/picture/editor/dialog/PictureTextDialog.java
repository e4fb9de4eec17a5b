/*
 * Dialog fragment for entering a text sticker. The user types into inputEdit and can pick a text
 * color. On submit, the EditText is rendered into a bitmap that either becomes a new StickerItem
 * or updates the one passed in, and the item is reported through ItemListener. An item given via
 * setTextAttrs prefills the field with its description. onViewCreated wires the listeners and,
 * after a short delay, focuses the field and shows the keyboard.
 */
package com.galveza.sdk.zendafen.media.picture.editor.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.picture.binding.PictureTextEditBinding;
import app.picture.dialog.BaseDialogFragment2;
import app.picture.sticker.listener.ItemListener;
import app.picture.sticker.model.StickerItem;
import app.picture.sticker.palette.ColorPalette;

import kotlin.text.StringsKt;

public final class PictureTextDialog extends BaseDialogFragment2 {

    public static final class Companion {
        private Companion() {
            super();
        }

        public final PictureTextDialog newInstance() {
            return new PictureTextDialog();
        }
    }

    /**
     * Cleared in onDestroyView, so a listener is never kept past the view's lifetime.
     */
    public ItemListener callback;
    /**
     * When null, submit creates a new item. When set, the item is changed in place and the same
     * instance is reported.
     */
    public StickerItem textAttrs;
    public final List<RelativeLayout> colorViews;
    public PictureTextEditBinding binding;
    public static final Companion companion = new Companion();

    public static final void onColorClick(PictureTextDialog dialog, RelativeLayout colorView, int index, View view) {
        dialog.selectColorView(colorView);
        EditText editText = dialog.getBinding().inputEdit;
        int color = ColorPalette.instance.getColors().get(index).intValue();
        // createTextBitmap draws the EditText itself, so the color chosen here is the color that
        // ends up in the sticker bitmap.
        editText.setTextColor(color);
    }

    /**
     * Closes without calling the callback, so any typed text is discarded.
     */
    public static final void onConfirmClick(PictureTextDialog dialog, View view) {
        EditText editText = dialog.getBinding().inputEdit;
        dialog.hideKeyboard(editText);
        dialog.getBinding().inputEdit.setFocusable(false);
        dialog.dismiss();
    }

    public static final void onSubmitClick(PictureTextDialog dialog, View view) {
        EditText editText = dialog.getBinding().inputEdit;
        dialog.hideKeyboard(editText);
        dialog.getBinding().inputEdit.setFocusable(false);
        String text = dialog.getBinding().inputEdit.getText().toString();
        // When StringsKt.isBlank(text) is true, no sticker is built or reported, but the dialog still closes.
        if (!StringsKt.isBlank(text)) {
            if (dialog.textAttrs == null) {
                dialog.textAttrs = new StickerItem(dialog.createTextBitmap(), null, 0.0f, 0.0f, 0.0f, 0.0f, 62, null);
            } else {
                // An existing item keeps its identity: only its bitmap and description change, and
                // the listener receives the very object that setTextAttrs supplied.
                dialog.getTextAttrs().setBitmap(dialog.createTextBitmap());
            }
            dialog.getTextAttrs().setDescription(text);
            ItemListener callback = dialog.callback;
            if (callback != null) {
                callback.onItemChanged(dialog.getTextAttrs());
            }
        }
        dialog.dismiss();
    }

    /**
     * Focusability is restored here because both buttons turn it off. Focus is requested before
     * showKeyboard so the soft input targets this field.
     */
    public static final void requestEditFocus(PictureTextDialog dialog) {
        dialog.getBinding().inputEdit.setFocusable(true);
        dialog.getBinding().inputEdit.setFocusableInTouchMode(true);
        dialog.getBinding().inputEdit.requestFocus();
        EditText editText = dialog.getBinding().inputEdit;
        dialog.showKeyboard(editText);
    }

    public final PictureTextDialog setCallback(ItemListener callback) {
        this.callback = callback;
        return this;
    }

    public final PictureTextDialog setTextAttrs(StickerItem textAttrs) {
        this.textAttrs = textAttrs;
        return this;
    }

    /**
     * Throws when textAttrs is null. onSubmitClick calls it only after making sure the field is
     * set.
     */
    public final StickerItem getTextAttrs() {
        StickerItem stickerItem = this.textAttrs;
        Objects.requireNonNull(stickerItem);
        return stickerItem;
    }

    public final PictureTextEditBinding getBinding() {
        PictureTextEditBinding pictureTextEditBinding = this.binding;
        Objects.requireNonNull(pictureTextEditBinding);
        return pictureTextEditBinding;
    }

    public final void hideKeyboard(View view) {
        Object systemService = view.getContext().getSystemService("input_method");

        // The instanceof check also rejects a null service, in which case nothing happens.
        if (systemService instanceof InputMethodManager) {
            ((InputMethodManager) systemService).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public final void selectColorView(View view) {
        Iterator<RelativeLayout> iterator = this.colorViews.iterator();
        while (iterator.hasNext()) {
            View it = iterator.next();
            it.setSelected(false);
        }
        view.setSelected(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = PictureTextEditBinding.inflate(inflater, container, false);
        RelativeLayout root = getBinding().getRoot();
        return root;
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
                window.setDimAmount(1.0f);
            }
        }
        this.colorViews.add(getBinding().panelSixth);
        this.colorViews.add(getBinding().panelFirst);
        this.colorViews.add(getBinding().panelFifth);
        this.colorViews.add(getBinding().panelSeventh);
        this.colorViews.add(getBinding().panelThird);
        this.colorViews.add(getBinding().panelSecond);
        this.colorViews.add(getBinding().panelFourth);
        int index = 0;
        for (RelativeLayout it : this.colorViews) {
            int colorIndex = index;

            it.setOnClickListener(v -> {
                onColorClick(this, it, colorIndex, v);
            });

            index++;
        }
        StickerItem attrs = this.textAttrs;
        if (attrs != null) {
            // Only the description is restored into the field. The item's other attributes are not
            // applied to the EditText.
            String desc = attrs.getDescription();
            getBinding().inputEdit.setText(desc);
        }

        getBinding().imageFirst.setOnClickListener(v -> {
            onConfirmClick(this, v);
        });

        getBinding().labelText.setOnClickListener(v -> {
            onSubmitClick(this, v);
        });

        // Focus and the keyboard are requested 250 ms after view creation. The binding check skips
        // this step if the view was destroyed in between, since getBinding would throw.
        getBinding().inputEdit.postDelayed(() -> {
            if (this.binding != null) {
                requestEditFocus(this);
            }
        }, 250L);
    }

    public final void showKeyboard(View view) {
        Object systemService = view.getContext().getSystemService("input_method");

        if (systemService instanceof InputMethodManager) {
            ((InputMethodManager) systemService).showSoftInput(view, 0);
        }
    }

    public PictureTextDialog() {
        this.colorViews = new ArrayList<>();
    }

    /**
     * Snapshots the EditText at its current on-screen size; for example, a 600 by 120 field yields
     * a 600 by 120 ARGB_8888 bitmap. Bitmap.createBitmap throws if either dimension is 0, so the
     * field must already be laid out.
     */
    public final Bitmap createTextBitmap() {
        EditText editText = getBinding().inputEdit;
        int width = editText.getWidth();
        EditText editText1 = getBinding().inputEdit;
        int height = editText1.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Clearing to color 0 leaves the bitmap fully transparent, so only what the EditText draws
        // appears in it.
        canvas.drawColor(0);
        EditText editText2 = getBinding().inputEdit;
        editText2.draw(canvas);
        return bitmap;
    }
}
