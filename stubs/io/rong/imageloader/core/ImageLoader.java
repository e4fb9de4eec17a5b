// Stand-in for RongCloud IMKit's bundled image loader io.rong.imageloader.core.ImageLoader (not served
// by any registry): loads pictures with memory and disk caches; it drives the served Universal Image
// Loader, set up on first use with the kit's context.
package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.core.listener.ImageLoadingProgressListener;
import io.rong.imkit.IMCenter;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private com.nostra13.universalimageloader.core.ImageLoader uil() {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Unlike Universal Image Loader, which throws IllegalStateException when it is used before
        // init(configuration), this stub sets up the loader itself on first use with the library's
        // default configuration.
        if (!loader.isInited()) loader.init(ImageLoaderConfiguration.createDefault(IMCenter.getInstance().getContext()));
        return loader;
    }

    public DiskCache getDiskCache() {
        return uil().getDiskCache();
    }

    public void clearMemoryCache() {
        uil().clearMemoryCache();
    }

    public Bitmap loadImageSync(String uri) {
        return uil().loadImageSync(uri);
    }

    /** Loads uri (targetSize null: full size) and reports to the listeners on the main thread. */
    public void loadImage(String uri, ImageSize targetSize, DisplayImageOptions options, ImageLoadingListener listener,
                          ImageLoadingProgressListener progressListener) {
        uil().loadImage(uri, targetSize, options == null ? null : options.toUil(),
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (listener != null) listener.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        if (listener != null) listener.onLoadingFailed(imageUri, view, new FailReason(failReason));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (listener != null) listener.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (listener != null) listener.onLoadingCancelled(imageUri, view);
                    }
                },
                progressListener == null ? null : progressListener::onProgressUpdate);
    }
}
