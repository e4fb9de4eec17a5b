package com.galveza.component_chat.favorite;

import android.view.View;

import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.galveza.db.entity.AyFile;

import io.rong.message.FileMessage;

/**
 * Tap on a file of a favourite: in select mode it selects the row; otherwise it asks which file
 * types the server previews and opens the file (FileOpenCallback).
 */
public class FileClickListener implements View.OnClickListener {
    public final View.OnClickListener clickListener;
    public final View contentView;
    public final boolean selectMode;
    public final FileMessage message;

    /** The holder argument is accepted but not stored. */
    public FileClickListener(FavMessageHolder favMessageHolder, boolean selectMode, View.OnClickListener multiSelectListener,
                             View itemView, FileMessage message) {
        this.selectMode = selectMode;
        this.clickListener = multiSelectListener;
        this.contentView = itemView;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (selectMode) {
            if (clickListener != null) {
                clickListener.onClick(contentView);
            }
            return;
        }
        if (message.getFileUrl() == null) {
            return;
        }
        AyFile ayFile = new AyFile(message.getName(), message.getFileUrl().toString(), message.getSize());
        ResourceServiceImpl.getFilePreview(new FileOpenCallback(this, ayFile));
    }
}
