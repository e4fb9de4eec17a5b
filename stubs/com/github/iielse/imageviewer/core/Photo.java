// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer.core.Photo), which
// no registry serves: one page of the viewer. itemType() picks the page kind: 1 a zoomable image
// (PhotoView), 2 a large image (SubsamplingScaleImageView2), 3 a video (ExoVideoView2).
package com.github.iielse.imageviewer.core;

public interface Photo {

    long id();

    int itemType();
}
