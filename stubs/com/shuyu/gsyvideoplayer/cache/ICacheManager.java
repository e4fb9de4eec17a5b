// Stand-in for GSYVideoPlayer's ICacheManager (com.shuyu.gsyvideoplayer.cache), which no registry
// serves: for "cache while playing", gives the address the player should open for a video.
package com.shuyu.gsyvideoplayer.cache;

import android.content.Context;

import java.io.File;

public interface ICacheManager {

    String getPlayUrl(Context context, String url, File cachePath);
}
