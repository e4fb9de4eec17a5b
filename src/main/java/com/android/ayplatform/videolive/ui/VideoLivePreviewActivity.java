/*
 * Shows the camera preview before going live. It reads the room, role, user and anchor extras,
 * asks for storage, camera and microphone permissions, and then starts a TRTC local preview into a
 * TXCloudVideoView. Once every permission is held, the create button stops the preview, forwards
 * the same extras to VideoLiveActivity and finishes. previewEnabled links the create handler and
 * onDestroy: it decides whether stopPreview tears down the shared TRTCCloud instance. When
 * permissions are denied, a dialog names the first missing group.
 */
package com.android.ayplatform.videolive.ui;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.ayplatform.videolive.R;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.MessageTips;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.AlertDialog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class VideoLivePreviewActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * The startup check and the create button both require all four of these permissions.
     */
    private static final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    private TXCloudVideoView previewVideoView;
    private LinearLayout titleBar;
    private int roomId;
    private int liveType;
    private boolean isFwOpenLive;
    private int role;
    private String userId;
    private String userName;
    private String chatGroupId;
    private String anchorId;
    private String anchorName;
    private TRTCCloud trtcCloud;
    // 为 false 时不在销毁时释放 TRTCCloud 实例
    private boolean previewEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qy_videolive_activity_video_live_preview);
        chatGroupId = getIntent().getStringExtra("chat_group_id");
        roomId = getIntent().getIntExtra("room_id", 0);
        // A missing role defaults to 21. SwitchVideoLiveService sends no chat_group_id, so when
        // started from there chatGroupId is null and is forwarded as null.
        role = getIntent().getIntExtra("role", 21);
        userId = getIntent().getStringExtra("user_id");
        userName = getIntent().getStringExtra("user_name");
        anchorId = getIntent().getStringExtra("anchor_id");
        anchorName = getIntent().getStringExtra("anchor_name");
        liveType = getIntent().getIntExtra("live_type", 1);
        isFwOpenLive = getIntent().getBooleanExtra("is_fw_open_live", false);

        // Views are looked up before the permission check, because startPreview may run at once
        // and needs previewVideoView, and the immersion bar needs titleBar.
        initViews();
        initImmersionBar();

        checkPermissions();
    }

    private void checkPermissions() {
        // If all are granted, the preview starts now. Otherwise only the missing permissions are
        // requested, under request code 100, and the result comes back through
        // onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            startPreview();
        } else {
            List<String> deniedPermissions = new ArrayList<>();

            for (String permission : permissions) {
                if (!EasyPermissions.hasPermissions(this, permission)) {
                    deniedPermissions.add(permission);
                }
            }
            String[] needRequestPermissions = new String[deniedPermissions.size()];
            deniedPermissions.toArray(needRequestPermissions);

            EasyPermissions.requestPermissions(this, "需要申请以下权限：\n读写内部存储、摄像头访问、录音\n缺失权限会导致您使用中有不可预见的错误", 100, needRequestPermissions);
        }
    }

    private void startPreview() {
        // TRTCCloud is a process-wide shared instance; stopPreview releases it with
        // destroySharedInstance.
        trtcCloud = TRTCCloud.sharedInstance(this);
        startLocalPreview();
    }

    public void startLocalPreview() {
        if (null == previewVideoView) {
            MessageTips.getInstance().showTip("无法找到一个空闲的 View 进行预览，本地预览失败。");
        }
        if (null != trtcCloud) {
            // The true argument selects the front camera, and previewVideoView is the render
            // target.
            trtcCloud.startLocalPreview(true, previewVideoView);
        }
    }

    public void stopPreview() {
        // When previewEnabled is false, after the create button was used, the shared instance is
        // left alive rather than destroyed.
        if (previewEnabled) {
            if (null != trtcCloud) {
                trtcCloud.stopLocalPreview();
            }

            TRTCCloud.destroySharedInstance();
            trtcCloud = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        super.onDestroy();

        // Teardown is tied to destruction, so a paused or stopped preview keeps the TRTC instance.
        stopPreview();
    }

    private void initViews() {
        previewVideoView = findViewById(R.id.videolive_preview_video_view);
        titleBar = findViewById(R.id.videolive_preview_titlebar);

        IconTextView closeView = (IconTextView) findViewById(R.id.videolive_preview_close_tv);
        Button createButton = (Button) findViewById(R.id.videolive_preview_create_bt);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permissions are checked again because the user may have denied or revoked some
                // after startup.
                if (EasyPermissions.hasPermissions(VideoLivePreviewActivity.this, permissions)) {
                    // Cleared before finish so that the later onDestroy skips destroying the
                    // shared TRTCCloud.
                    previewEnabled = false;
                    if (null != trtcCloud) {
                        trtcCloud.stopLocalPreview();
                    }

                    ARouter.getInstance()
                            .build("/videolive/VideoLiveActivity")
                            .withInt("room_id", roomId)
                            .withInt("role", role)
                            .withInt("live_type", liveType)
                            .withBoolean("is_fw_open_live", isFwOpenLive)
                            .withString("user_id", userId)
                            .withString("user_name", userName)
                            .withString("anchor_id", anchorId)
                            .withString("anchor_name", anchorName)
                            .withString("chat_group_id", chatGroupId)
                            .navigation();

                    // Finishing removes the preview from the back stack; onDestroy then runs
                    // stopPreview with previewEnabled already false.
                    finish();
                } else {
                    showDeniedPermissionTip();
                }
            }
        });
    }

    private void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar(titleBar)
                .init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions turns the raw result into the onPermissionsGranted and
        // onPermissionsDenied callbacks below, and both may fire for a partial grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The preview needs only the camera, so it starts when the camera is granted even if
        // storage or the microphone was denied.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            startPreview();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showDeniedPermissionTip();
    }

    private void showDeniedPermissionTip() {
        // Checked in this order: storage, then microphone, then camera. Only the first missing
        // group is reported, and nothing is shown when all are granted.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) || !EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialog("请在设置中开启存储权限。");
        } else if (!(EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO))) {
            showPermissionDialog("请在设置中开启麦克风权限。");
        } else if (!(EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA))) {
            showPermissionDialog("请在设置中开启相机权限。");
        }
    }

    private void showPermissionDialog(String tipExtra) {
        // No dialog is built for an activity that is finishing, since its window is going away.
        if (isFinishing()) {
            return;
        }

        // Unlike the switch service, this dialog uses the activity's own window, so it needs no
        // overlay type.
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setCannotCancel();
        dialog.setTipTextGravity(Gravity.CENTER);
        dialog.setCannotCancel();
        dialog.getMessageView().setTextColor(Color.parseColor("#ff333333"));
        dialog.getMessageView().setTextSize(17);
        dialog.setMessage("权限申请");
        dialog.getMessageExtraView().setTextColor(Color.parseColor("#ff666666"));
        dialog.getMessageExtraView().setTextSize(13);
        dialog.setMessageExtra(tipExtra);
        // The single button only dismisses; the user must open the settings on their own.
        dialog.setNegativeButton("好", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }
}
