// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer), which no
// registry serves: the Transformer for a viewer opened from one view; the viewer grows out of that
// view when it is an image.
package com.github.iielse.imageviewer;

import android.view.View;
import android.widget.ImageView;

import com.github.iielse.imageviewer.core.Transformer;

public class ImageViewContainer implements Transformer {

    private final View origin;

    public ImageViewContainer(View origin) {
        this.origin = origin;
    }

    @Override
    public ImageView getView(long key) {
        return origin instanceof ImageView ? (ImageView) origin : null;
    }
}
