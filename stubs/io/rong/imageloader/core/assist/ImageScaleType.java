// Stand-in for RongCloud IMKit's bundled image loader io.rong.imageloader.core.assist.ImageScaleType
// (not served by any registry): how a picture is scaled while decoding (same as Universal Image
// Loader's, which does the work).
package io.rong.imageloader.core.assist;

public enum ImageScaleType {
    NONE, NONE_SAFE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY, EXACTLY_STRETCHED;

    public com.nostra13.universalimageloader.core.assist.ImageScaleType toUil() {
        return com.nostra13.universalimageloader.core.assist.ImageScaleType.valueOf(name());
    }
}
