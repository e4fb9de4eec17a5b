// Stand-in for RongCloud IMKit's bundled image loader
// io.rong.imageloader.core.listener.ImageLoadingProgressListener (not served by any registry): bytes
// downloaded so far of a picture.
package io.rong.imageloader.core.listener;

import android.view.View;

public interface ImageLoadingProgressListener {
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
