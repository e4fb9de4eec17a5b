package com.galveza.sdk.zendafen.media.picture.editor.dialog;

import android.net.Uri;

import r.c0.c.p_2;
import r.c0.d.n_2;
import r.u_2;

/**
 * Adapter that passes the two-argument result of AlbumSaver.saveToAlbum to finishWithResult. Both
 * arguments are cast to String and Uri without checks.
 */
public final class PictureEditorDialog$SaveResultCallback extends n_2 implements p_2 {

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
        return u_2.a;
    }
}
