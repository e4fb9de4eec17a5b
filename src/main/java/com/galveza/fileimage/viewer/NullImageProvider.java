package com.galveza.fileimage.viewer;

import android.widget.ImageView;

import n.m.a.a.t.ImageViewProvider;

/**
 * Returns no ImageView for any item id.
 */
public class NullImageProvider implements ImageViewProvider {
    @Override
    public ImageView getView(long itemId) {
        return null;
    }
}
