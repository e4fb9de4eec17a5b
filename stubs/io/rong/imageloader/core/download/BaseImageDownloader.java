// Stand-in for RongCloud IMKit's bundled image loader io.rong.imageloader.core.download.BaseImageDownloader
// (not served by any registry): opens picture streams by URI scheme; it is Universal Image Loader's
// downloader (subclasses override getStreamFromNetwork).
package io.rong.imageloader.core.download;

import android.content.Context;

public class BaseImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {
    public BaseImageDownloader(Context context) {
        super(context);
    }
}
