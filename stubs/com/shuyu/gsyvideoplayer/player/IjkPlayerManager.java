// Stand-in for GSYVideoPlayer's IjkPlayerManager (com.shuyu.gsyvideoplayer.player), which no registry
// serves. There is no ijkplayer/ffmpeg here: playback goes through the platform MediaPlayer. Of the
// ijk options only "an" (no audio) has a platform equivalent, muting; the others (RTSP transport,
// probe sizes, codec choices) are ffmpeg settings the platform player decides for itself.
package com.shuyu.gsyvideoplayer.player;

import android.util.Log;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerManager extends SystemPlayerManager {

    @Override
    protected void applyOptions(List<VideoOptionModel> options) {
        if (options == null) {
            return;
        }
        for (VideoOptionModel option : options) {
            if (option.getCategory() == IjkMediaPlayer.OPT_CATEGORY_PLAYER && "an".equals(option.getName())
                    && "1".equals(option.getValueString())) {
                mediaPlayer.setVolume(0f, 0f);
            } else {
                Log.d("IjkPlayerManager", "option not available on the platform player: " + option.getName());
            }
        }
    }
}
