/*
 * Player screen that plays the url Intent extra under the title extra with GSYVideoPlayer, using
 * the Exo core and Exo caching. onCreate picks the core and cache manager, then inflates the
 * layout and starts playback. Pause, resume and destroy are forwarded to the player, and destroy
 * also releases all videos and the orientation listener. Back first leaves landscape before the
 * activity finishes.
 */
package com.altano.appresource.videoplayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.altano.appresource.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

public class PreviewVideoPlayerActivity extends AppCompatActivity {

    StandardGSYVideoPlayer videoPlayer;

    OrientationUtils orientationUtils;
    private String videoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //EXOPlayer内核，支持格式更多
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        //exo缓存模式，支持m3u8，只支持exo
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
        // The Exo core and cache manager are global factory settings, and they are chosen before
        // the player in this layout is set up.
        setContentView(R.layout.activity_preview_video_player);
        initPlayer();
    }

    private void initPlayer() {
        videoPlayer = findViewById(R.id.video_player);


        //create url at first
        videoUrl = getIntent().getStringExtra("url");
        // A missing title becomes an empty string before setUp.
        String title = getIntent().getStringExtra("title");


        // The true argument turns on caching while playing, through the cache manager chosen in
        // onCreate.
        videoPlayer
                .setUp(videoUrl, true, title == null ? "" : title);
        // Any url containing mp3 anywhere, even in a query parameter, counts as audio and shows
        // the music logo and text.
        if (videoUrl.contains("mp3")) {
            findViewById(R.id.music_logo).setVisibility(View.VISIBLE);
            findViewById(R.id.music_text).setVisibility(View.VISIBLE);
        }
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //init orientation
        orientationUtils = new OrientationUtils(this, videoPlayer);

        // Fullscreen rotates the screen through OrientationUtils instead of the player's own
        // fullscreen handling.
        videoPlayer.getFullscreenButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orientationUtils.resolveByClick();
                    }
                });
        videoPlayer.setIsTouchWiget(true);
        // Routes through onBackPressed, so the on-screen back button first leaves landscape just
        // like the system back key.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });


        //start play
        videoPlayer.startPlayLogic();


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused while the screen is not in the foreground; onResume picks it up
        // again.
        videoPlayer.onVideoPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video held by the shared GSYVideoManager, not only this player.
        GSYVideoManager.releaseAllVideos();

        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }


    /**
     * In landscape, a back press clicks fullscreen to return to portrait and is consumed. Only a
     * back press in another orientation clears the callback and finishes.
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }
}
