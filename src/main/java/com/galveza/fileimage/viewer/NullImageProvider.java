/*
 * Supplies no view for any item id, because getView always returns null.
 */
package com.galveza.fileimage.viewer;

import android.widget.ImageView;

import com.github.iielse.imageviewer.core.Transformer;

public class NullImageProvider implements Transformer {
    @Override
    public ImageView getView(long itemId) {
        return null;
    }
}
