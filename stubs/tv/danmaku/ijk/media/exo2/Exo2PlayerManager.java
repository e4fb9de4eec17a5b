// Stand-in for GSYVideoPlayer's Exo2PlayerManager (tv.danmaku.ijk.media.exo2), which no registry
// serves: chosen as the player engine, it plays through the platform MediaPlayer like
// SystemPlayerManager (which also handles HLS/m3u8 streams).
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

public class Exo2PlayerManager extends SystemPlayerManager {
}
