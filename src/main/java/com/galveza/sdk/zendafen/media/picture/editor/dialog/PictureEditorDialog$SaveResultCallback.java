/*
 * Adapts the Kotlin two-argument function type to the save flow. AlbumSaver.saveToAlbum calls
 * invoke with the saved path and Uri. invoke casts both, forwards them to finishWithResult on the
 * owning dialog and returns Unit as Kotlin requires.
 */
package com.galveza.sdk.zendafen.media.picture.editor.dialog;

import android.net.Uri;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class PictureEditorDialog$SaveResultCallback extends Lambda implements Function2 {

    public final PictureEditorDialog dialog;

    public PictureEditorDialog$SaveResultCallback(PictureEditorDialog dialog) {
        super(2);
        this.dialog = dialog;
    }

    public final void onSaveResult(String path, Uri uri) {
        PictureEditorDialog.finishWithResultFor(dialog, path, uri);
    }

    @Override
    public Object invoke(Object str, Object uri) {
        onSaveResult((String) str, (Uri) uri);
        return Unit.INSTANCE;
    }
}
