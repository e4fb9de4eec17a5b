// Part of the stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer),
// which no registry serves: hands the objects of the last ImageViewerBuilder to the activity it
// starts (they cannot travel in an Intent).
package com.github.iielse.imageviewer;

import com.github.iielse.imageviewer.core.DataProvider;
import com.github.iielse.imageviewer.core.ImageLoader;
import com.github.iielse.imageviewer.core.VHCustomizer;
import com.github.iielse.imageviewer.core.ViewerCallback;

final class Components {

    private static Components pending;

    final ImageLoader imageLoader;
    final DataProvider dataProvider;
    final VHCustomizer vhCustomizer;
    final ViewerCallback viewerCallback;
    /** Id of the photo to open at; null opens the first. */
    final Long initialKey;
    final boolean showWaterMark;

    Components(ImageLoader imageLoader, DataProvider dataProvider, VHCustomizer vhCustomizer,
               ViewerCallback viewerCallback, Long initialKey, boolean showWaterMark) {
        this.imageLoader = imageLoader;
        this.dataProvider = dataProvider;
        this.vhCustomizer = vhCustomizer;
        this.viewerCallback = viewerCallback;
        this.initialKey = initialKey;
        this.showWaterMark = showWaterMark;
    }

    static synchronized void set(Components components) {
        pending = components;
    }

    /** Hands over and forgets the pending components (null if there are none). */
    static synchronized Components take() {
        Components components = pending;
        pending = null;
        return components;
    }
}
