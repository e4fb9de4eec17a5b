// Stand-in for the wk file selector library's ImageSelectListener (no registry serves the
// library): what the image grid asks and tells its screen.
package com.wk.fileselectorlibrary.listener;

import com.altano.appresource.entity.ImageModel;

public interface ImageSelectListener {

    /** Whether the image is among the selected ones (shown checked). */
    boolean isImageSelected(ImageModel file);

    /** The image at position was tapped: select or deselect it. */
    void onImageSelect(ImageModel file, int position);
}
