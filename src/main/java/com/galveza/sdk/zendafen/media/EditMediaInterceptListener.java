/*
 * Opens the image editor dialog when the picture selector asks to edit a media item. A content
 * path is parsed directly as the input Uri, and any other path is wrapped as a file Uri. The
 * output Uri is a new "EDIT_" .jpeg name in the sandbox directory. The dialog is shown in the
 * fragment's child fragment manager, and an EditResultCallback holding the fragment and both Uris
 * receives the editor's result.
 */
package com.galveza.sdk.zendafen.media;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener;
import com.luck.picture.lib.utils.DateUtils;
import com.galveza.sdk.zendafen.filesystem.FileSystemManager;
import com.galveza.sdk.zendafen.media.picture.editor.dialog.PictureEditorDialog;

import java.io.File;

public final class EditMediaInterceptListener implements OnMediaEditInterceptListener {

    @Override
    public void onStartMediaEdit(Fragment fragment, LocalMedia media, int requestCode) {
        if (media == null) return;
        // Without a fragment there is no manager to show the dialog in, so the request is ignored.
        if (fragment != null) {
            String availablePath = media.getAvailablePath();
            Uri inputUri;
            if (PictureMimeType.isContent(availablePath)) {
                inputUri = Uri.parse(availablePath);
            } else {
                inputUri = Uri.fromFile(new File(availablePath));
            }
            Uri outputUri = Uri.fromFile(new File(FileSystemManager.Companion.getInstance().getSandBoxDirPath(),
                    DateUtils.getCreateFileName("EDIT_") + ".jpeg"));
            PictureEditorDialog dialog = PictureEditorDialog.Companion.newInstance();
            dialog.setImageSource(null, inputUri);
            dialog.setOutputUri(outputUri);

            dialog.setCallback(new EditResultCallback(fragment,outputUri,inputUri));
            FragmentManager fragmentManager = fragment.getChildFragmentManager();
            dialog.show(fragmentManager);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
