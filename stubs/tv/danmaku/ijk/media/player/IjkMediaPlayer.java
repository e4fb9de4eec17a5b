// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkMediaPlayer), which no registry serves: only
// the option categories that GSYVideoPlayer's VideoOptionModel is tagged with. Playback itself goes
// through android.media.MediaPlayer (see com.shuyu.gsyvideoplayer.player.SystemPlayerManager).
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private IjkMediaPlayer() {
    }
}
