/*
 * Runs the live video room screen for both the host (role 20) and viewers, and places the video
 * layout shared through LiveSessionUtil into its container. On a normal start the host asks the
 * server to create a room and a viewer asks to enter one. Each server reply stores the signature,
 * room id and anchor data in the static LiveRoomState, then LiveSessionUtil.enterRoom() joins the
 * room. The session's callbacks, received through VideoLiveManagerListener, update the loading
 * state, audience count and barrage list. When opened from the floating window the room is already
 * running, so the float window's video view is moved back instead, and closeOnDestroy decides in
 * onDestroy whether leaving the screen tears the room down or hands it to
 * VideoLiveFloatWindowService.
 */
package com.android.ayplatform.videolive.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.android.ayplatform.videolive.R;
import com.android.ayplatform.videolive.api.LiveApi;
import com.android.ayplatform.videolive.floatwindow.VideoLiveFloatWindowService;
import com.android.ayplatform.videolive.im.IMLiveRoomListener;
import com.android.ayplatform.videolive.im.IMMessageMgr;
import com.android.ayplatform.videolive.im.bean.AudienceInfo;
import com.android.ayplatform.videolive.im.bean.Barrage;
import com.android.ayplatform.videolive.im.bean.EpisodeInfo;
import com.android.ayplatform.videolive.state.LiveRoomState;
import com.android.ayplatform.videolive.util.LiveSessionUtil;
import com.android.ayplatform.videolive.util.VideoLiveManagerListener;
import com.android.ayplatform.videolive.view.SendMessageDialog;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.MessageTips;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ClipboardUtil;
import com.altano.base.util.span.LinkSpan;
import com.altano.permission.PermissionCallback;
import com.altano.permission.PermissionRequester;
import com.altano.permission.Rationale;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.AlertDialog;
import com.galveza.view.ScaleImageView.FbImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the session listener in bindListeners and unregistered in onDestroy, so session
 * events reach only the instance that is currently alive.
 */
public class VideoLiveActivity extends BaseActivity implements VideoLiveManagerListener {

    private RelativeLayout containerLayout;
    private LinearLayout switchCameraLayout;

    private LinearLayout titleBar;
    private ImageView backImage;
    private TextView titleText;
    private IconTextView linkText;
    private IconTextView closeText;
    private TextView barrageText;
    private TextView welcomeTipsText;
    private TextView clearBarrageText;

    private RelativeLayout barrageLayout;
    private RecyclerView barrageRecycler;

    private FbImageView hostAvatarView;
    private TextView hostNameText;
    private TextView hostOnlineCountText;
    private LinearLayout audienceListLayout;
    private TextView audienceCountText;

    private RecyclerView audienceRecycler;

    /**
     * Created in initViews and used only for the loading timeout, so it must exist before onCreate
     * first calls startLoading.
     */
    private Handler uiHandler;

    private SendMessageDialog sendMessageDialog;

    // 房间最大观众人数
    private int maxAudienceCount = 1;

    /**
     * Read from the "is_fw_open_live" extra in initViews. When true, the room is already running
     * and onCreate reattaches the video instead of entering again.
     */
    private boolean fromFloatWindow = false;

    /**
     * Checked in onDestroy: true releases the room, and switchToFloatWindow sets it false so the
     * room outlives this activity.
     */
    private boolean closeOnDestroy = true;

    /**
     * Posted 60 s after each startLoading. It hides the progress if no callback has called
     * stopLoading before then.
     */
    private Runnable loadingTimeoutTask = new Runnable() {
        @Override public void run() {
            stopLoading();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qy_videolive_activity_video_live);
        // initViews must run before bindListeners and before the branch below, because it sets
        // fromFloatWindow, uiHandler and the LiveRoomState fields that the room calls read.
        initViews();
        bindListeners();

        // 添加播放视图
        if (LiveSessionUtil.getInstance(getApplicationContext()).getVideoLayout().getParent() != null) {
            ((ViewGroup) LiveSessionUtil.getInstance(getApplicationContext()).getVideoLayout().getParent()).removeView(LiveSessionUtil.getInstance(getApplicationContext()).getVideoLayout());
        }
        // A View can have only one parent, so the shared video layout is first detached from
        // whatever container held it, otherwise addView would throw.
        containerLayout.addView(LiveSessionUtil.getInstance(getApplicationContext()).getVideoLayout());

        // On a fresh entry, loading starts, then role 20 creates a room and any other role enters
        // an existing one. A liveType other than 0 or 1 goes straight to the failure dialog.
        if (!fromFloatWindow) {
            startLoading();
            if (1 == LiveRoomState.liveType || LiveRoomState.liveType == 0) {
                if (20 == LiveRoomState.role) {
                    createRoom();
                } else {
                    enterRoom();
                }
            } else {
                showEnterRoomFailed();
            }

        } else { // 点击悬浮窗进入直播间
            // 重新设置view
            if (LiveRoomState.videoLayout != null && LiveRoomState.floatWindow != null) {
                // Runs only when both a saved layout and a float window exist. The float window's
                // video view is detached from its current parent, then added to the anchor's
                // TXCloudVideoView, which is found or else allocated for anchorId with index 0.
                if (LiveRoomState.floatWindow.getVideoView() != null && LiveRoomState.floatWindow.getVideoView().getParent() != null) {
                    ((ViewGroup) LiveRoomState.floatWindow.getVideoView().getParent()).removeView(LiveRoomState.floatWindow.getVideoView());
                }

                TXCloudVideoView videoView = LiveRoomState.videoLayout.findVideoView(LiveRoomState.anchorId, 0);
                if (videoView == null) {
                    videoView = LiveRoomState.videoLayout.allocVideoView(LiveRoomState.anchorId, 0);
                }
                videoView.addVideoView(LiveRoomState.floatWindow.getVideoView());
            }
            // 直接更新观众数
            updateAudienceCount(LiveSessionUtil.getInstance(getApplicationContext()).getAudienceAdapter().getItemCount());
            // No server call is made on this path, so the audience count just above comes from the
            // shared adapter, and the welcome tip stays hidden because the room was already
            // entered.
            welcomeTipsText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks the server for a new room for entId and sdkAppId, then reads the signature and room id
     * from the reply's result object. On success LiveSessionUtil.enterRoom() joins the room and
     * the welcome tip shows. For example, a reply with roomId 0 stops loading and shows the
     * create-failed dialog, and a failed request takes the same path.
     */
    private void createRoom() {
        LiveApi.createRoom(LiveRoomState.entId, LiveRoomState.sdkAppId, new AyResponseCallback<String>() {
            @Override public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject obj = JSONObject.parseObject(result).getJSONObject("result");
                LiveRoomState.userSig = obj.getString("sig");
                LiveRoomState.roomId = obj.getIntValue("roomId");
                if (LiveRoomState.roomId > 0) { // 成功拿到房间ID才算创建成功
                    LiveSessionUtil.getInstance(getApplicationContext()).enterRoom();
                    showWelcomeTips();
                } else {
                    stopLoading();
                    showDialogAndFinish("创建直播间失败");
                }
            }

            @Override public void onFail(ApiException e) {
                super.onFail(e);
                stopLoading();
                showDialogAndFinish("创建直播间失败");
            }
        });
    }


    /**
     * The viewer path asks the server to enter roomId and reads the signature and an episodeInfo
     * JSON string from the reply. Only status "1" joins through LiveSessionUtil; every other
     * status stops loading and shows a dialog that finishes the activity.
     */
    private void enterRoom() {
        LiveApi.enterRoom(LiveRoomState.entId, LiveRoomState.sdkAppId,
            LiveRoomState.roomId, new AyResponseCallback<String>() {
                @Override public void onSuccess(String result) {
                    super.onSuccess(result);
                    JSONObject obj = JSONObject.parseObject(result).getJSONObject("result");
                    LiveRoomState.userSig = obj.getString("sig");
                    // episodeInfo is nested as a JSON string inside result and parsed separately
                    // into EpisodeInfo. A null result leads to the enter-failed dialog further
                    // down.
                    EpisodeInfo episodeInfo = JSONObject.parseObject(obj.getString("episodeInfo"),
                        EpisodeInfo.class);
                    if (episodeInfo != null) {
                        switch (episodeInfo.getStatus()) { // 0=>未开始 1=>直播中 2=>已结束
                            case "2":
                                stopLoading();
                                showDialogAndFinish("直播已结束");
                                break;
                            case "0":
                                stopLoading();
                                showDialogAndFinish("直播未开始");
                                break;
                            case "1":
                                LiveSessionUtil.getInstance(getApplicationContext()).enterRoom();
                                break;
                            default:
                                stopLoading();
                                showDialogAndFinish("进入直播间失败");
                                break;
                        }
                        // Runs after the switch for every status, so the server's anchor data
                        // replaces what initViews took from the intent extras, and the header is
                        // refreshed even when a finishing dialog was just built.
                        LiveRoomState.anchorId = episodeInfo.getPresenter();
                        LiveRoomState.anchorName = episodeInfo.getPresenter_name();
                        LiveRoomState.anchorAvatar = episodeInfo.getPresenter_avatar();
                        LiveRoomState.episodeId = episodeInfo.getId();

                        hostNameText.setText(LiveRoomState.anchorName);
                        hostAvatarView.setImageURI(LiveRoomState.anchorAvatar);

                        showWelcomeTips();
                    } else {
                        stopLoading();
                        showDialogAndFinish("进入直播间失败");
                    }
                }

                @Override public void onFail(ApiException e) {
                    super.onFail(e);
                    stopLoading();
                    showDialogAndFinish("进入直播间失败");
                }
            });
    }


    /**
     * The work runs 500 ms later on a new Handler bound to the current thread's looper. The layout
     * is saved in LiveRoomState.videoLayout so it can be reused later, including by onCreate when
     * the screen is reopened from the float window. closeOnDestroy is cleared before finish() so
     * that onDestroy leaves the room running.
     */
    private void switchToFloatWindow() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 关闭loading
                stopLoading();
                // 保存播放视图
                LiveRoomState.videoLayout = LiveSessionUtil.getInstance(getApplicationContext()).getVideoLayout();
                // Activity退出不用关闭房间相关资源
                closeOnDestroy = false;
                // 关闭Activity
                handler.removeCallbacksAndMessages(null);
                finish();

                // Started after finish() with the initFW action. Because closeOnDestroy is already
                // false, onDestroy will not send the close action.
                Intent intent = new Intent(VideoLiveActivity.this, VideoLiveFloatWindowService.class);
                intent.setAction("com.galveza.service.videolive.initFW");
                // From API 26, a service started while the app may be in the background has to go
                // through startForegroundService; earlier versions use startService. The same
                // check appears in onDestroy and startFloatWindowService.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        }, 500);
    }

    /**
     * Besides binding views, this resets the static LiveRoomState for a new session: TRTC app id,
     * mode, audio, video, front camera, beauty level and every identity field taken from the
     * intent. Missing extras fall back to live_type 1, role 21, room_id 0 and episode_id 0.
     */
    private void initViews() {
        containerLayout = findViewById(R.id.videolive_video_layout);
        switchCameraLayout = findViewById(R.id.videolive_switch_camera_layout);

        titleBar = findViewById(R.id.videolive_titlebar);
        backImage = findViewById(R.id.videolive_back_iv);
        titleText = findViewById(R.id.videolive_title_tv);
        linkText = findViewById(R.id.videolive_link_tv);
        closeText = findViewById(R.id.videolive_close_tv);
        barrageText = findViewById(R.id.videolive_barrage_tv);
        welcomeTipsText = findViewById(R.id.videolive_welcome_tips_tv);
        clearBarrageText = findViewById(R.id.videolive_clear_barrage_tv);

        barrageLayout = findViewById(R.id.videolive_barrage_rl);

        hostAvatarView = findViewById(R.id.videolive_host_avatar_iv);
        hostNameText = findViewById(R.id.videolive_host_name_tv);
        hostOnlineCountText = findViewById(R.id.videolive_host_online_count_tv);
        audienceListLayout = findViewById(R.id.videolive_audience_list_ll);
        audienceCountText = findViewById(R.id.videolive_audience_count_tv);

        barrageRecycler = findViewById(R.id.videolive_barrage_rcv);
        audienceRecycler = findViewById(R.id.videolive_audience_rcv);

        initImmersionBar();

        // The test app id is used unless BaseInfo.URL appears in the trtc url array, in which case
        // the other id replaces it. An empty string becomes sdkAppId 0.
        String trtcAppId = getResources().getString(R.string.qy_videolive_test_trtc_app_id);
        if (isInTrtcUrlList()) {
            trtcAppId = getResources().getString(R.string.qy_videolive_trtc_app_id);
        }
        LiveRoomState.sdkAppId = Integer.parseInt(TextUtils.isEmpty(trtcAppId) ? "0" : trtcAppId);

        LiveRoomState.liveMode = 1;
        LiveRoomState.audioEnabled = true;
        LiveRoomState.videoEnabled = true;
        LiveRoomState.frontCamera = true;

        LiveRoomState.beautyLevel = 0;

        // Must be set here because onCreate reads it right after initViews returns.
        fromFloatWindow = getIntent().getBooleanExtra("is_fw_open_live", false);

        String endId = getIntent().getStringExtra("endId");
        // An empty or missing "endId" extra falls back to the cached enterprise id in AppConfig.
        LiveRoomState.entId = TextUtils.isEmpty(endId) ? (String) AppConfig.get("CacheKey_USER_ENT_ID") : endId;
        LiveRoomState.liveType = getIntent().getIntExtra("live_type", 1);
        LiveRoomState.role = getIntent().getIntExtra("role", 21);
        LiveRoomState.roomId = getIntent().getIntExtra("room_id", 0);
        LiveRoomState.episodeId = getIntent().getIntExtra("episode_id", 0);

        String userIdStr = getIntent().getStringExtra("user_id");
        String userNameStr = getIntent().getStringExtra("user_name");
        LiveRoomState.userId = userIdStr;
        LiveRoomState.userName = userNameStr;

        // Cleared here; createRoom or enterRoom fills it from the server reply before
        // LiveSessionUtil joins the room.
        LiveRoomState.userSig = "";

        // 如果是主播进入，则显示切换摄像头按钮，否则隐藏
        if (LiveRoomState.role == 20) {
            switchCameraLayout.setVisibility(View.VISIBLE);

            // The value is only overwritten when the extra is non-empty, otherwise the value
            // already in LiveRoomState is kept. sendInviteToGroup relies on it.
            String groupId = getIntent().getStringExtra("chat_group_id");
            if (!TextUtils.isEmpty(groupId)) {
                LiveRoomState.chatGroupId = groupId;
            }

            // The host's identity comes from the logged-in user cached in AppConfig rather than
            // from the intent extras.
            User user = AppConfig.get("CacheKey_USER");
            LiveRoomState.anchorId = user.getUserId();
            LiveRoomState.anchorName = user.getRealName();
            LiveRoomState.anchorAvatar = user.getAvatar();

        } else {
            switchCameraLayout.setVisibility(View.INVISIBLE);

            LiveRoomState.anchorId = getIntent().getStringExtra("anchor_id");
            LiveRoomState.anchorName = getIntent().getStringExtra("anchor_name");
            LiveRoomState.anchorAvatar = getIntent().getStringExtra("anchor_avatar");
            // A null or empty avatar is normalised to "" before it is passed to setImageURI below.
            if (TextUtils.isEmpty(LiveRoomState.anchorAvatar)) {
                LiveRoomState.anchorAvatar = "";
            }
        }

        hostNameText.setText(LiveRoomState.anchorName);
        hostAvatarView.setImageURI(LiveRoomState.anchorAvatar);

        uiHandler = new Handler();

        // 记录观众列表开关状态
        audienceListLayout.setTag(LiveRoomState.audienceListState);
        // The saved state is applied as the tag and then toggled once. Because toggleAudienceList
        // stores the tag as it was before the flip, replaying it restores the last state. For
        // example, a saved "open" becomes tag "open", the toggle turns it into "close", hides the
        // list and saves "open" again.
        toggleAudienceList();

        // The layout manager and adapter are owned by LiveSessionUtil, so audience entries
        // gathered before this screen opened show immediately.
        audienceRecycler.setLayoutManager(LiveSessionUtil.getInstance(getApplicationContext()).getAudienceLayoutManager());
        audienceRecycler.setAdapter(LiveSessionUtil.getInstance(getApplicationContext()).getAudienceAdapter());

        // 仅直播间显示弹幕
        if (1 != LiveRoomState.liveType && LiveRoomState.liveType != 0) {
            // 弹幕开关状态
            barrageLayout.setTag(LiveRoomState.barrageState);
            // Uses the same replay as the audience list to restore the clear-button state from
            // LiveRoomState.barrageState.
            toggleBarrage();

            barrageRecycler.setLayoutManager(LiveSessionUtil.getInstance(getApplicationContext()).getBarrageLayoutManager());
            barrageRecycler.setAdapter(LiveSessionUtil.getInstance(getApplicationContext()).getBarrageAdapter());
            // 仅直播间显示 直播标题
            titleText.setVisibility(View.VISIBLE);
            linkText.setVisibility(View.GONE);
            barrageRecycler.setVisibility(View.VISIBLE);
            barrageLayout.setVisibility(View.VISIBLE);
            titleText.setText(TextUtils.isEmpty(LiveRoomState.liveTitle) ? "直播" : LiveRoomState.liveTitle);
        } else {
            // liveType 0 and 1 hide the title and barrage area and show the invite-link button
            // instead.
            titleText.setVisibility(View.INVISIBLE);
            linkText.setVisibility(View.VISIBLE);
            barrageRecycler.setVisibility(View.INVISIBLE);
            barrageLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Registers this activity with the session and wires every button. The back image goes through
     * the overlay permission check rather than closing the room.
     */
    private void bindListeners() {
        // 注册视频直播回调
        LiveSessionUtil.getInstance(getApplicationContext()).setListener(this);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkFloatWindowPermission();
            }
        });

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmCloseLive();
            }
        });

        barrageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a successful IM group join; otherwise an error toast is shown and
                // no dialog opens.
                if (!IMMessageMgr.mJoinGroupSuccess) {
                    MessageTips.getInstance().show("连接弹幕服务器失败", MessageTips.ToastType.ERROR, false);
                    return;
                }
                // The dialog is created once and reused. After a successful send, the message is
                // added to the barrage list under LiveRoomState.userName and the input is cleared;
                // on an error only the error text is shown.
                if (sendMessageDialog == null) {
                    sendMessageDialog = new SendMessageDialog(VideoLiveActivity.this, new SendMessageDialog.SendBarrageCallBack() {
                        @Override public void sendBarrage(final String message) {
                            if (LiveSessionUtil.getInstance(getApplicationContext()).getIMManager() != null) {
                                LiveSessionUtil.getInstance(getApplicationContext()).getIMManager().sendRoomTextMsg(message, new IMLiveRoomListener.SendRoomTextMsgCallback() {
                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        MessageTips.getInstance().show(errorMsg, MessageTips.ToastType.ERROR, false);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        addBarrage(LiveRoomState.userName, message);
                                        sendMessageDialog.clearInput();
                                    }
                                });
                            }
                        }
                    });
                }
                sendMessageDialog.show();
                // Called after show() so the dialog's window exists and its bottom gravity and
                // full width take effect.
                VideoLiveActivity.this.adjustDialogLayout(sendMessageDialog);
            }
        });

        barrageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBarrage();
            }
        });

        clearBarrageText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clears all barrages and leaves the layout in the same state as the "open" branch
                // of toggleBarrage: tag "close", clear button hidden and stored state "open".
                LiveSessionUtil.getInstance(getApplicationContext()).getBarrageAdapter().clearBarrages();
                barrageLayout.setTag("close");
                clearBarrageText.setVisibility(View.INVISIBLE);
                LiveRoomState.barrageState = "open";
            }
        });

        audienceListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the IM group is joined and at least one audience member
                // is listed.
                if (!IMMessageMgr.mJoinGroupSuccess || LiveSessionUtil.getInstance(getApplicationContext()).getAudienceAdapter().getItemCount() <= 0) {
                    return;
                }
                toggleAudienceList();
            }
        });

        linkText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try {
                    // A roomId of 0 or less means no room was created or passed in, so no link is
                    // built.
                    if (LiveRoomState.roomId <= 0) {
                        MessageTips.getInstance().show("直播间信息获取失败，请重新进入直播间", MessageTips.ToastType.ERROR, false);
                        return;
                    }
                    String anchorName = LiveRoomState.anchorName;
                    // The anchor name is URL-encoded with the platform default charset. The host's
                    // text begins with "我" and a viewer's text with the anchor name; an encoding
                    // failure shows the copy-failed toast.
                    String url = BaseInfo.URL + "/m/live?roomId=" + LiveRoomState.roomId + "&anchorId=" + LiveRoomState.anchorId + "&anchorName=" + URLEncoder.encode(LiveRoomState.anchorName, Charset.defaultCharset().name());
                    String text = (20 == LiveRoomState.role ? "我" : anchorName) + "正在直播，邀请您立即查看。请通过最新版" + getResources().getString(R.string.app_name) + "app打开： " + url;
                    ClipboardUtil.copy(VideoLiveActivity.this, text);
                    MessageTips.getInstance().show("链接复制成功，去邀请", MessageTips.ToastType.SUCCESS, false);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    MessageTips.getInstance().show("链接复制失败，请重试", MessageTips.ToastType.ERROR, false);
                }
            }
        });

        switchCameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only for role 20, because the layout is INVISIBLE for other roles and
                // invisible views receive no taps.
                LiveSessionUtil.getInstance(getApplicationContext()).getTrtcManager().switchCamera();
            }
        });
    }

    /**
     * Flips the tag between "open" and "close" and shows the clear button when the tag becomes
     * "open". LiveRoomState.barrageState receives the tag as it was before the flip, which
     * initViews replays. A null or unknown tag is treated as not "open".
     */
    private void toggleBarrage() {
        if ("open".equals(barrageLayout.getTag())) {
            barrageLayout.setTag("close");
            clearBarrageText.setVisibility(View.INVISIBLE);
            LiveRoomState.barrageState = "open";
        } else {
            barrageLayout.setTag("open");
            clearBarrageText.setVisibility(View.VISIBLE);
            LiveRoomState.barrageState = "close";
        }
    }

    /**
     * Uses the same tag scheme as toggleBarrage. When opening, the count text is shown only for a
     * liveType other than 0 or 1; closing hides both the count and the list.
     */
    private void toggleAudienceList() {
        if ("open".equals(audienceListLayout.getTag())) {
            audienceListLayout.setTag("close");
            audienceCountText.setVisibility(View.GONE);
            audienceRecycler.setVisibility(View.INVISIBLE);
            LiveRoomState.audienceListState = "open";
        } else {
            audienceListLayout.setTag("open");
            if (1 != LiveRoomState.liveType && LiveRoomState.liveType != 0) {
                audienceCountText.setVisibility(View.VISIBLE);
            } else {
                audienceCountText.setVisibility(View.GONE);
            }
            audienceRecycler.setVisibility(View.VISIBLE);
            LiveRoomState.audienceListState = "close";
        }
    }

    /**
     * Docks the dialog at the bottom and sets its width to the display width in pixels. The
     * changed attributes must be set back on the window to apply.
     */
    public void adjustDialogLayout(Dialog alertDialog) {
        Window dialogWindow = alertDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为全屏
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setAttributes(p);     //设置生效
        }
    }

    /**
     * ImmersionBar makes the status bar transparent and offsets titleBar so it is not drawn under
     * it.
     */
    private void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()//如果有标题栏，使用transparentStatusBar()不要使用transparentBar()
                .titleBar(titleBar)
                .init();
    }

    /**
     * Shows the tip, then hides it when a 10 s timer completes, with the result observed on the
     * main thread. An error from the timer hides the tip as well.
     */
    private void showWelcomeTips() {
        welcomeTipsText.setVisibility(View.VISIBLE);
        Observable.timer(10, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>() {
                @Override public void onSubscribe(final Disposable d) {
                }

                @Override public void onNext(final Long aLong) {
                }

                @Override public void onError(final Throwable e) {
                    welcomeTipsText.setVisibility(View.INVISIBLE);
                }

                @Override public void onComplete() {
                    welcomeTipsText.setVisibility(View.INVISIBLE);
                }
            });
    }


    /**
     * Removing the task before posting keeps at most one timeout pending, so repeated calls
     * restart the 60 s window instead of stacking.
     */
    private void startLoading() {
        showProgress(false);
        uiHandler.removeCallbacks(loadingTimeoutTask);
        uiHandler.postDelayed(loadingTimeoutTask, 60000);
    }


    /**
     * Also cancels the pending timeout, so it never fires for a loading that has already ended.
     */
    private void stopLoading() {
        hideProgress();
        uiHandler.removeCallbacks(loadingTimeoutTask);
    }

    /**
     * Adds the message to the shared adapter, then scrolls 200 ms later to its last item. With n
     * items the target position is n-1.
     */
    private void addBarrage(String name, String content) {
        Barrage barrage = new Barrage(name, content);
        LiveSessionUtil.getInstance(getApplicationContext()).getBarrageAdapter().addBarrage(barrage);
        barrageRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                barrageRecycler.scrollToPosition(LiveSessionUtil.getInstance(getApplicationContext()).getBarrageAdapter().getItemCount() - 1);
            }
        }, 200);
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Viewers (role 21) who come back to a room flagged by onRoomDestroy see the ended dialog.
        if (21 == LiveRoomState.role && LiveRoomState.roomDestroyed != 0) {
            showDialogAndFinish("直播已结束");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Detaching the layout managers matters because LiveSessionUtil owns and reuses them, and
        // a RecyclerView throws if given a LayoutManager still attached to another one. The
        // listener is cleared so later session callbacks do not reach this finished activity.
        uiHandler.removeCallbacks(loadingTimeoutTask);
        barrageRecycler.setLayoutManager(null);
        audienceRecycler.setLayoutManager(null);
        LiveSessionUtil.getInstance(getApplicationContext()).setListener((VideoLiveManagerListener) null);
        // When the room should be released: if it was entered, the service receives the close
        // action; if it was never entered, the session singleton is destroyed directly.
        if (closeOnDestroy) {
            if (LiveRoomState.inRoom) {
                Intent intent = new Intent(this, VideoLiveFloatWindowService.class);
                intent.setAction("com.galveza.service.videolive.close");
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            } else {
                LiveSessionUtil.destroyInstance();
            }
        }
        super.onDestroy();
    }

    /**
     * Also marks the room as destroyed so onResume can react if this screen was in the background.
     */
    @Override public void onRoomDestroy() {
        showDialogAndFinish("直播已结束");
        LiveRoomState.roomDestroyed = 1;
    }

    /**
     * Empty, so the back key does nothing. The room is left only through the back image (float
     * window) or the close text.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void showLoadingDialog() {
        // Both session loading callbacks reuse this activity's spinner, including its 60 s
        // timeout.
        startLoading();
    }

    @Override
    public void dismissLoadingDialog() {
        stopLoading();
    }

    /**
     * A time of 0 or more means the join succeeded: the room is marked entered and the float
     * window service started. The host then shares (liveType 0) or invites the chat group
     * (liveType 1) and fetches the episode id, while other roles report status 1 to the server. A
     * negative time shows the failure dialog and exits the room.
     */
    @Override
    public void onEnterRoom(long time) {

        stopLoading();

        if (time >= 0) {
            LiveRoomState.inRoom = true; // 表示：成功进入直播间
            // 连接成功，启动浮窗服务
            startFloatWindowService();

            if (LiveRoomState.role == 20) {
                if (LiveRoomState.liveType == 0) {
                    // 分享直播间信息
                    showShareDialog();
                } else if (1 == LiveRoomState.liveType) {
                    // 邀请群成员进入直播间
                    sendInviteToGroup();
                }

                // 获取episodeId
                fetchEpisodeId();
            } else {
                // 上报服务端
                reportLiveStatus(1);
            }

        } else {
            LiveRoomState.inRoom = false;
            showEnterRoomFailed();
            LiveSessionUtil.getInstance(getApplicationContext()).exitRoom();
        }
    }

    @Override
    public void onExitRoom(int reason) {
        stopLoading();
    }

    /**
     * Any session error is handled as a failed entry: the dialog comes first, then exitRoom.
     */
    @Override
    public void onError(int errorCode, String errorInfo, Bundle extraInfo) {
        showEnterRoomFailed();
        LiveSessionUtil.getInstance(getApplicationContext()).exitRoom();
    }

    @Override
    public void onIMInit() {

    }

    @Override
    public void onIMError(int errorCode, String errorInfo) {
        // Code 0 only shows an audience-list toast and keeps the screen open. Code 10010 shows
        // create-failed for the host and ended for everyone else, and any other code goes to
        // showEnterRoomFailed.
        switch (errorCode) {
            case 0:
                MessageTips.getInstance().show("获取观众列表失败", MessageTips.ToastType.ERROR, false);
                break;
            case 10010:
                stopLoading();
                if (20 == LiveRoomState.role) {
                    showDialogAndFinish("创建直播间失败");
                } else {
                    showDialogAndFinish("直播已结束");
                }
                break;
            default:
                showEnterRoomFailed();
                break;
        }
    }

    /**
     * Uses the size of the loaded list, whereas the enter and exit events below read the shared
     * adapter's count.
     */
    @Override
    public void onLoadAudienceList(ArrayList<AudienceInfo> audienceList) {
        // 获取观众列表成功，则需要更新观众总数
        updateAudienceCount(audienceList.size());
    }

    @Override
    public void onAudienceEnter(AudienceInfo audience) {
        updateAudienceCount(LiveSessionUtil.getInstance(getApplicationContext()).getAudienceAdapter().getItemCount());
    }

    @Override
    public void onAudienceExit(AudienceInfo audience) {
        updateAudienceCount(LiveSessionUtil.getInstance(getApplicationContext()).getAudienceAdapter().getItemCount());
    }

    /**
     * The online count text is always refreshed. The "count/maxAudienceCount" badge shows only
     * when the count is positive and liveType is neither 0 nor 1. For example, 12 viewers in such
     * a room show "12/" followed by maxAudienceCount, and 0 viewers hide the badge.
     */
    private void updateAudienceCount(int audienceCount) {
        // 更新观众数
        hostOnlineCountText.setText(formatOnlineCount(audienceCount));
        if (audienceCount > 0) {
            // 仅直播间显示观众列表
            if (1 != LiveRoomState.liveType && LiveRoomState.liveType != 0) {
                audienceCountText.setVisibility(View.VISIBLE);
                audienceCountText.setText(audienceCount + "/" + maxAudienceCount);
            } else {
                audienceCountText.setVisibility(View.GONE);
            }
        } else {
            audienceCountText.setVisibility(View.GONE);
        }
    }

    /**
     * The message is not added here; the list is only scrolled, 200 ms later, to the shared
     * adapter's last item.
     */
    @Override
    public void onRecvIMRoomTextMsg(String senderName, String textMsg) {
        // 滚动到聊天窗口最底部
        barrageRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                barrageRecycler.scrollToPosition(LiveSessionUtil.getInstance(getApplicationContext()).getBarrageAdapter().getItemCount() - 1);
            }
        }, 200);
    }


    /**
     * Asks before leaving, with text that says end for the host and leave for other roles. "取消"
     * only dismisses the dialog; "确定" sets closeOnDestroy so that onDestroy tears the room down,
     * then finishes.
     */
    private void confirmCloseLive() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.setCannotCancel();
        dialog.setTipTextGravity(Gravity.CENTER);
        dialog.getMessageView().setTextColor(Color.parseColor("#ff333333"));
        dialog.getMessageView().setTextSize(17);
        dialog.setMessage("关闭直播");
        dialog.getMessageExtraView().setGravity(Gravity.CENTER);
        dialog.getMessageExtraView().setTextColor(Color.parseColor("#ff666666"));
        dialog.getMessageExtraView().setTextSize(13);
        dialog.setMessageExtra((20 == LiveRoomState.role ? "确定结束直播吗？" : "确定离开直播吗？"));
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                // Activity退出，需要关闭房间资源
                closeOnDestroy = true;
                finish();
            }
        });
    }

    /**
     * Skips building a dialog once finish() has been called, for example when a failure callback
     * arrives after the user has already left. Its only button sets closeOnDestroy so that
     * onDestroy releases the room.
     */
    private void showDialogAndFinish(String msg) {
        if (isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setCannotCancel();
        dialog.setTipTextGravity(Gravity.CENTER);
        dialog.getMessageView().setTextColor(Color.parseColor("#ff333333"));
        dialog.getMessageView().setTextSize(17);
        dialog.setMessage(msg);
        dialog.setNegativeButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Activity退出，需要关闭房间资源
                closeOnDestroy = true;
                finish();
            }
        });
    }


    /**
     * The back-button path requests the overlay permission with the spinner on. If a rationale is
     * needed, loading stops and a dialog asks: cancel leaves and releases the room, while confirm
     * restarts loading and resumes the request through the executor. Granted switches to the float
     * window; denied keeps the user in the room with a warning.
     */
    private void checkFloatWindowPermission() {
        startLoading();
        PermissionRequester.with(this).overlay().rationale(new Rationale<Void>() {
            @Override public void showRationale(final Void aVoid, final Rationale.RequestExecutor executor) {
                stopLoading();
                AlertDialog dialog = new AlertDialog(VideoLiveActivity.this);
                dialog.setCannotCancel();
                dialog.setTipTextGravity(Gravity.CENTER);
                dialog.getMessageView().setTextColor(Color.parseColor("#ff333333"));
                dialog.getMessageView().setTextSize(17);
                dialog.setMessage("权限申请");
                dialog.getMessageExtraView().setGravity(Gravity.CENTER);
                dialog.getMessageExtraView().setTextColor(Color.parseColor("#ff666666"));
                dialog.getMessageExtraView().setTextSize(13);
                dialog.setMessageExtra("开启悬浮窗直播,需要授予悬浮窗权限");
                dialog.setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeOnDestroy = true;
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setNegativeButton("确定", new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        closeOnDestroy = true;
                        dialog.dismiss();
                        startLoading();
                        executor.execute();
                    }
                });
            }
        }).request(new PermissionCallback() {
            @Override public void onGranted() {
                switchToFloatWindow();
            }

            @Override public void onDenied() {
                stopLoading();
                MessageTips.getInstance().show("请在设置中开启悬浮窗权限。", MessageTips.ToastType.WARNING, false);
            }
        });
    }

    /**
     * Host only, and only with a non-empty chat group id. Posts the invite link as a group text
     * message through RongIM with no callbacks; an encoding failure is only logged.
     */
    private void sendInviteToGroup() {
        if (20 == LiveRoomState.role && !TextUtils.isEmpty(LiveRoomState.chatGroupId)) {
            try {
                String url = BaseInfo.URL + "/m/live?roomId=" + LiveRoomState.roomId + "&anchorId=" + LiveRoomState.anchorId + "&anchorName=" + URLEncoder.encode(LiveRoomState.anchorName, Charset.defaultCharset().name());
                String text = "我正在直播，邀请您立即查看。请通过最新版" + getResources().getString(R.string.app_name) + "app打开：\n" + url;
                // 获得消息
                TextMessage myTextMessage = TextMessage.obtain(text);
                // 会话id
                Message iMessage = Message.obtain(LiveRoomState.chatGroupId, Conversation.ConversationType.GROUP, myTextMessage);
                // 发送
                RongIM.getInstance().sendMessage(iMessage, myTextMessage.getContent(), null, (IRongCallback.ISendMediaMessageCallback) null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shown to the host after joining when liveType is 0. Builds the same invite text as
     * sendInviteToGroup, and an encoding failure is only logged.
     */
    private void showShareDialog() {
        try {
            String url = BaseInfo.URL + "/m/live?roomId=" + LiveRoomState.roomId + "&anchorId=" + LiveRoomState.anchorId + "&anchorName=" + URLEncoder.encode(LiveRoomState.anchorName, Charset.defaultCharset().name());
            String text = "我正在直播，邀请您立即查看。请通过最新版" + getResources().getString(R.string.app_name) + "app打开：\n" + url;
            // 为分享内容中的链接部分设置span
            SpannableString spannableString = new SpannableString(text);
            // The span starts one character after the first newline, so it covers just the URL.
            // For a text like "A：\nurl" it runs from the index of "u" to text.length().
            spannableString.setSpan(new LinkSpan(spannableString.toString(), "", 0), text.indexOf("\n") + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            final AlertDialog dialog = new AlertDialog(this);
            dialog.setCannotCancel();
            dialog.setTipTextGravity(Gravity.CENTER);
            dialog.getMessageView().setTextColor(Color.parseColor("#ff333333"));
            dialog.getMessageView().setTextSize(17);
            dialog.setMessage("您已开启直播");
            dialog.getMessageExtraView().setGravity(Gravity.CENTER);
            dialog.getMessageExtraView().setTextColor(Color.parseColor("#ff666666"));
            dialog.getMessageExtraView().setTextSize(13);
            dialog.setMessageExtra(spannableString);
            dialog.setPositiveButton("不分享了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("去分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // When chat is available, the text goes to the chat contact picker as a
                    // ShareMsgEntity of type 1; otherwise it is copied to the clipboard.
                    if ((Boolean) AppConfig.get("hasChat")) {
                        ShareMsgEntity entity = new ShareMsgEntity();
                        entity.setmType(1);
                        entity.setmText(text);
                        ARouter.getInstance().build("/chat/ChatAddressListActivity")
                                .withParcelable("entity", entity).navigation();

                    } else {
                        ClipboardUtil.copy(VideoLiveActivity.this, text);
                        MessageTips.getInstance().show("链接复制成功，去邀请", MessageTips.ToastType.SUCCESS, false);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts above 10000 are shown in units of 10000 with two decimals and a "w" suffix: 15000
     * gives 1.5, shown as "1.50w", and 12345 gives "1.23w". Exactly 10000 stays "10000".
     */
    private String formatOnlineCount(int onlineCount) {
        String count = String.valueOf(onlineCount);
        if (onlineCount > 10000) {
            DecimalFormat df = new DecimalFormat("#.00");
            count = df.format(onlineCount / 10000F) + "w";
        }
        return "在线数：" + count;
    }

    /**
     * True only when BaseInfo.URL equals one of the configured trtc urls; an empty array gives
     * false.
     */
    private boolean isInTrtcUrlList() {
        String[] trtcAppUrls = getResources().getStringArray(R.array.qy_videolive_trtc_app_urls);
        List<String> urlList = new ArrayList<>(Arrays.asList(trtcAppUrls));
        return !urlList.isEmpty() && urlList.contains(BaseInfo.URL);
    }

    /**
     * Role 21 sees the enter-failed text and every other role the create-failed text. Loading
     * stops first so the timeout cannot fire behind the dialog.
     */
    private void showEnterRoomFailed() {
        stopLoading();
        if (LiveRoomState.role == 21) {
            showDialogAndFinish("进入直播间失败");
        } else {
            showDialogAndFinish("创建直播间失败");
        }
    }

    /**
     * Runs on the host path after joining. Stores the server's episodeId when the result contains
     * that key; a missing key or a failed request keeps the current episodeId.
     */
    private void fetchEpisodeId() {
        LiveApi.getEpisodeId(LiveRoomState.entId, LiveRoomState.roomId,
                new AyResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                    JSONObject res = JSONObject.parseObject(result).getJSONObject("result");
                    if (res.containsKey("episodeId")) {
                        LiveRoomState.episodeId = res.getIntValue("episodeId");
                    }
                }

                @Override
                public void onFail(ApiException e) {
                    super.onFail(e);
                    // 接口失败不处理
                }
            });
    }

    /**
     * Started without an action, unlike the initFW and close intents this activity sends
     * elsewhere.
     */
    private void startFloatWindowService() {
        Intent intent = new Intent(this, VideoLiveFloatWindowService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Sends the given type with the current entId and episodeId; the outcome does not change the
     * screen.
     */
    private void reportLiveStatus(int type) {
        LiveApi.reportLiveStatus(LiveRoomState.entId, type, LiveRoomState.episodeId,
                new AyResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // 接口失败不处理
                    }
                });
    }

}
