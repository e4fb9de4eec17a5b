package com.galveza.fileimage.callback;

import com.altano.appresource.entity.FileModel;

/**
 * Check state and taps of the file chooser rows: FileChooseActivity keeps the picks, the adapters
 * and the selected-files sheet ask it and report taps to it.
 */
public interface FileSelectorCallback {

    /** A directory row was tapped: open it. */
    void checkDir(FileModel file, int position);

    /** A file row was tapped: toggle its pick. */
    void checkFile(FileModel file, int position);

    /** Removes a pick from the selected-files sheet. */
    void delFile(FileModel file);

    boolean isCheck(FileModel file);
}
