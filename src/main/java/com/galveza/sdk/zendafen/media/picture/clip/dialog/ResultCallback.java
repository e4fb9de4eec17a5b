/*
 * Wraps the dialog as a two-argument function so the album saver can hand the saved path and uri
 * back into the dialog's finishClip.
 */
package com.galveza.sdk.zendafen.media.picture.clip.dialog;

import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

// Forwards the album save result back to the dialog
public final class ResultCallback extends Lambda<Unit> implements Function2<String, Uri, Unit> {

    private final PictureClipDialog dialog;

    public ResultCallback(PictureClipDialog dialog) {
        // The 2 passed to super is the function's arity.
        super(2);
        this.dialog = dialog;
    }

    @Override
    public Unit invoke(String path, Uri uri) {
        dialog.notifyResult(path, uri);
        return Unit.INSTANCE;
    }
}
