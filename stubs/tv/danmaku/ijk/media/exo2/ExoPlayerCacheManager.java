// Stand-in for GSYVideoPlayer's ExoPlayerCacheManager (tv.danmaku.ijk.media.exo2), which no registry
// serves. ExoPlayer's cache cannot sit under the platform MediaPlayer used here, so the video is
// streamed from its own address and nothing is cached.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;

import java.io.File;

public class ExoPlayerCacheManager implements ICacheManager {

    @Override
    public String getPlayUrl(Context context, String url, File cachePath) {
        return url;
    }
}
