// Stand-in for the wk file selector library's FileSelectListener (no registry serves the
// library): what the file list and the selected-files sheet ask and tell their screen.
package com.wk.fileselectorlibrary.listener;

import com.altano.appresource.entity.FileModel;

public interface FileSelectListener {

    /** Whether the file is among the selected ones (shown checked). */
    boolean isSelected(FileModel file);

    /** The file was removed from the selected-files sheet. */
    void onRemove(FileModel file);

    /** The file row at position was tapped: select or deselect it. */
    void onSelect(FileModel file, int position);

    /** The folder row at position was tapped: open it. */
    void onOpen(FileModel file, int position);
}
