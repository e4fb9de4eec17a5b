// Stand-in for RongCloud IMKit's bundled io.rong.subscaleview.ImageSource (not served by any registry):
// a picture source for io.rong.subscaleview.SubsamplingScaleImageView, backed by the served
// subsampling-scale-image-view library.
package io.rong.subscaleview;

public final class ImageSource {
    private final com.davemorrissey.labs.subscaleview.ImageSource source;

    private ImageSource(com.davemorrissey.labs.subscaleview.ImageSource source) {
        this.source = source;
    }

    /** A file path or URI string. */
    public static ImageSource uri(String uri) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.uri(uri));
    }

    com.davemorrissey.labs.subscaleview.ImageSource source() {
        return source;
    }
}
