/*
 * Plays one stream, usually RTSP, in a GSY video player backed by IjkPlayer. onCreate reads the
 * path and title extras, inflates the layout and wires the back button. loadVideo then puts the
 * ijk options on the shared GSYVideoManager, picks the Ijk player manager, sets up the player and
 * starts it. OrientationUtils starts disabled and is enabled in onPrepared, so rotation stays off
 * until playback has begun. onBackPressed, onQuitFullscreen and onDestroy restore or release it,
 * and onPause and onResume are passed on to the player.
 */
package com.galveza.iot.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.galveza.iot.databinding.QyIotWulianRtspPlayerBinding;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Opened by route or by explicit intent; reads the "path" and "title" extras ("videoName" where the
 * video list, the search and IOTServiceUtil name it so).
 */
@Route(path = "/iot/JianKongVideoActivity")
public class JianKongVideoActivity extends BaseActivity implements View.OnClickListener {
    private QyIotWulianRtspPlayerBinding binding;
    private StandardGSYVideoPlayer mVideoPlayer;
    private String videoPath;
    private String title;
    /**
     * Created in loadVideo and null before that, so the back and destroy paths check it before
     * use.
     */
    private OrientationUtils orientationUtils;

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Lets orientationUtils handle the orientation change first, then opens the player's
     * fullscreen window.
     */
    private void onFullscreenClick(View v) {
        orientationUtils.resolveByClick();

        //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
        mVideoPlayer.startWindowFullscreen(JianKongVideoActivity.this, false, true);
    }

    private void initView() {
        mVideoPlayer = binding.videoPlayer;

        binding.title.setText(title);

        binding.back.setOnClickListener(v -> {
            onBackClick(v);
        });
    }

    /**
     * The option list and the player manager are process-wide settings. Both are set before setUp
     * so that this player is built with them.
     */
    private void loadVideo() {
        List<VideoOptionModel> videoOptionModelList = new ArrayList<>();
        //rtsp使用tcp（如果是rtsp协议，则必须），兼容多个平台
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp"));
        // //在创建IjkMediaPlayer后，avformat_open_input前被设置。用于控制协议白名单，‘|’分割.
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist",
                "file,http,https,tcp,tls,udp,rtmp,rtsp,crypto,flv"));
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp"));
        //默认值：""
        //手动指定rtsp流模式, 可选 filter_src, listen, prefer_tcp
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_flags", "prefer_tcp"));
        //设置超时时间
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 20000000));
        //根据接口大小设置缓冲大小，也可以默认不设置
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "buffer_size", 1316));
        //在调用avformat_open_input前候，设置AVFormatContext对象的flags参数，若它的值为AVFMT_FLAG_NOBUFFER，则avformat_find_stream_info调用的输出会在5秒内结束
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "infbuf", 1));
        //后面是mFFmpegOptions，延时尽可能降低
        //在底层做，avformat_find_stream_info阶段获取多少毫秒的帧用于分析码率等信息
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100));
        //分析流的索引，码率，帧速率
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240));
        //设置是否立即将它写入（调用）。
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1));

        //格式化metadata是否在flv打开时
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flv_metadata", 1));


        //以下是 mPlayerOptions，延时尽可能降低
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0));
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 1));
        //disable audio
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", 1));
        //using mediacodec
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1));
        //视频旋转角度
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1));
        //编码格式由渲染器控制
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1));

        // The list is handed to the shared manager only after it is fully built.
        GSYVideoManager.instance().setOptionModelList(videoOptionModelList);
        PlayerFactory.setPlayManager(IjkPlayerManager.class);

        // In GSY's setUp(url, cacheWithPlay, title) the true turns on caching. The empty title is
        // never seen, because the title view is hidden just below.
        mVideoPlayer.setUp(videoPath, true, "");
        //隐藏标题
        mVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        //隐藏返回键
        mVideoPlayer.getBackButton().setVisibility(View.GONE);
        //设置全屏按键功能
        mVideoPlayer.getFullscreenButton().setOnClickListener(v -> {
            onFullscreenClick(v);
        });
        // Built after setUp so it wraps the configured player. Each loadVideo call builds a new
        // one.
        orientationUtils = new OrientationUtils(this, mVideoPlayer);
        //设置旋转
        orientationUtils.setEnable(false);
        //设置全屏监听
        mVideoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }

            }
        });
        //开启自动播放
        mVideoPlayer.startPlayLogic();
    }

    private void readIntent() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("path");
        // "title" is used whenever the extra exists, even if its value is null; otherwise
        // "videoName" is used. Example: an intent that carries only videoName="Gate 1" shows "Gate
        // 1" in the header.
        title = intent.hasExtra("title") ? intent.getStringExtra("title") : intent.getStringExtra("videoName");
    }

    @Override
    public void onBackPressed() {
        // Orientation is restored first. If GSYVideoManager then closes a fullscreen window, the
        // back press is consumed and the activity stays open.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras must be read before initView, which writes title into the header, and before
        // loadVideo, which plays videoPath.
        readIntent();

        binding = QyIotWulianRtspPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initView();
        loadVideo();

    }

    @Override
    public boolean hideHeadView() {
        // The layout draws its own header with the title and back button, so the base activity
        // header is hidden.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every GSY player in the process, not only this one, then detaches the
        // orientation listener.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // mVideoPlayer is assigned in initView during onCreate, so it is set before any pause or
        // resume.
        mVideoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoPlayer.onVideoResume();
    }

    @Override
    public void onClick(View v) {

    }
}
