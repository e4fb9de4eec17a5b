/*
 * Passed to PictureEditorView.addSticker along with a text sticker. Whenever the view reports a
 * StickerItem back through it, a new PictureTextDialog opens prefilled with that item.
 */
package com.galveza.sdk.zendafen.media.picture.editor.dialog;

import app.picture.sticker.model.StickerItem;
import app.media.callback.ResultCallback;

public final class PictureEditorDialog$TextAttrsCallback implements ResultCallback {

    public final PictureEditorDialog dialog;

    public PictureEditorDialog$TextAttrsCallback(PictureEditorDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onResult(StickerItem attrs) {
        PictureEditorDialog.showTextDialogFor(dialog, attrs);
    }

}
