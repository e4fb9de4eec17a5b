package com.galveza.fileimage.callback;

import com.altano.appresource.entity.ImageModel;

/**
 * Check state and taps of the image chooser cells: the screen that owns the adapter keeps the picks.
 */
public interface ImageSelectorCallback {

    /** A cell or its check box was tapped: toggle the pick. */
    void checkFile(ImageModel model, int position);

    boolean isCheck(ImageModel model);
}
