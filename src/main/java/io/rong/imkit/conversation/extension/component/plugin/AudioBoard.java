/*
 * Drives a press-and-hold voice recording panel. A touch listener on the voice button starts
 * recording through AudioRecordManagerLite on press, turns drags into lock, cancel, turn-to-text
 * or resume requests, and stops or sends on release. The manager reports back through
 * audioStateListener, which restyles the panel for each state, shows the timer and level bars, and
 * in the locked state lays a clickable cover over the page. isLock, set by those callbacks,
 * switches the touch listener into tap-to-send mode, and onStopRecord cancels a locked recording
 * and removes the cover.
 */
package io.rong.imkit.conversation.extension.component.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.altano.base.utils.ScreenUtils;
import com.altano.permission.PermissionXUtil;
import com.galveza.component_chat.R;
import com.galveza.fontlib.IconTextView;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.AudioRecordManagerLite;
import io.rong.imkit.utils.RongUtils;
import io.rong.imkit.widget.VoiceDbView;
import io.rong.imlib.IMLibExtensionModuleManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.HardwareResource;

public class AudioBoard {
    private final String TAG = getClass().getSimpleName();

    /**
     * Cast from the constructor's fragment; it also supplies the activity for the vibrator service
     * and the content root.
     */
    private ConversationFragment mFragment;

    private ViewGroup mRoot;

    private ViewGroup mViewContainer;

    private IconTextView voiceBtn;
    private View infoLayout;
    private TextView cancelBtn;
    private TextView textBtn;
    private ImageView lockBtn;
    private TextView tips;
    private TextView times;
    private VoiceDbView dbLeft;
    private VoiceDbView dbRight;

    /**
     * Drag thresholds in pixels, converted from dp in the constructor: a leftward drag past
     * offsetToText, a rightward drag past the negative offsetToCancel, and an upward drag past
     * offsetToLock.
     */
    private float offsetToText = 0;
    private float offsetToCancel = 0;
    private float offsetToLock = 0;

    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    /**
     * Coordinates of the press-down, not updated on move, so every drag is measured from where the
     * finger first landed.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Latch shared by both drag axes: true once a drag has left plain recording, so each threshold
     * crossing fires one request and one vibration until the drag comes back and resumes
     * recording.
     */
    private boolean mUpDirection;

    private ViewGroup pageRoot;
    private View coverView;
    /**
     * Set by state 5 and cleared by state 0 or onStopRecord; while true, presses and drags are
     * ignored and a release sends.
     */
    private boolean isLock = false;


    /**
     * Runs on the main thread. Each message, whatever its what value, gives one short buzz: 60 ms
     * at amplitude 100 on API 26 and up, and 50 ms at default strength below that.
     */
    private final Handler vibeHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (mFragment != null) {
                Vibrator vibrator = (Vibrator) mFragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //API 26
                    vibrator.vibrate(VibrationEffect.createOneShot(60, 100));
                } else {
                    vibrator.vibrate(50);
                }
            }
        }
    };

    /**
     * fragment must be a ConversationFragment or the cast throws. Its context is used for the dp
     * conversion and for inflation.
     */
    public AudioBoard(Fragment fragment, ViewGroup root, Conversation.ConversationType conversationType, String targetId) {
        this.mFragment = (ConversationFragment) fragment;
        this.mRoot = root;
        this.mConversationType = conversationType;
        this.mTargetId = targetId;
        // At density 2.0 these come to 140, -140 and 100 pixels.
        offsetToText = ScreenUtils.dp2px(fragment.getContext(), 70);
        offsetToCancel = -ScreenUtils.dp2px(fragment.getContext(), 70);
        offsetToLock = ScreenUtils.dp2px(fragment.getContext(), 50);
        initView(fragment.getContext(), this.mRoot);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context, ViewGroup root) {
        // Inflated without attaching to root, so the panel shows only after a caller adds
        // getView() to a parent.
        mViewContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.rc_ext_plugin_audio, root, false);
        voiceBtn = mViewContainer.findViewById(R.id.voice_btn);
        infoLayout = mViewContainer.findViewById(R.id.info_layout);
        cancelBtn = mViewContainer.findViewById(R.id.cancel_btn);
        textBtn = mViewContainer.findViewById(R.id.text_btn);
        lockBtn = mViewContainer.findViewById(R.id.lock_btn);
        tips = mViewContainer.findViewById(R.id.tips);
        times = mViewContainer.findViewById(R.id.times);
        dbLeft = mViewContainer.findViewById(R.id.db_left);
        dbRight = mViewContainer.findViewById(R.id.db_right);
        voiceBtn.setOnTouchListener(mOnVoiceBtnTouchListener);
        // Taps on these two buttons end the recording through the manager, as turn-to-text or as
        // cancel.
        textBtn.setOnClickListener((v) -> {
            AudioRecordManagerLite.getInstance().stopVoiceToTurnText();
        });
        cancelBtn.setOnClickListener((v) -> {
            AudioRecordManagerLite.getInstance().stopVoiceToCancel();
        });

        // The cover and the page root exist only if the fragment had an activity at this point;
        // every later use null-checks both.
        if (mFragment.getActivity() != null) {
            pageRoot = (ViewGroup) mFragment.getActivity().findViewById(android.R.id.content);
            coverView = new View(context);
            coverView.setClickable(true);
        }
    }

    /**
     * Callbacks from the recording manager. The listener is registered again on each press, after
     * startRecord.
     */
    private AudioRecordManagerLite.AudioStateListener audioStateListener = new AudioRecordManagerLite.AudioStateListener() {
        @Override
        public void dbLevelChange(int db) {
            dbLeft.setDbValue(db, true);
            dbRight.setDbValue(db, false);
        }

        @Override
        public void stateChange(int state) {
            // Resets every shared colour, text size and icon first, so each case sets only what
            // differs; without this, styling from the previous state would remain.
            lockBtn.setImageTintList(ColorStateList.valueOf(getView().getResources().getColor(R.color.color333)));
            voiceBtn.setTextColor(getView().getResources().getColor(R.color.color333));
            voiceBtn.setTextSize(40);
            cancelBtn.setTextColor(getView().getResources().getColor(R.color.color333));
            textBtn.setTextColor(getView().getResources().getColor(R.color.color333));
            tips.setTextColor(getView().getResources().getColor(R.color.head_bg));
            times.setTextColor(getView().getResources().getColor(R.color.head_bg));
            dbLeft.setColor(getView().getResources().getColor(R.color.head_bg));
            dbRight.setColor(getView().getResources().getColor(R.color.head_bg));
            voiceBtn.setText(getView().getResources().getString(R.string.icon_voice));

            // States outside 0 to 5 keep only the reset styling above.
            switch (state) {
                case 0: // idle
                    isLock = false;
                    // Idle clears the lock and removes the cover, so the page takes touches again.
                    if (pageRoot != null && coverView != null) {
                        pageRoot.removeView(coverView);
                    }

                    tips.setText(R.string.rc_ext_voice_btn_press_to_speak);
                    tips.setTextColor(tips.getResources().getColor(R.color.color_666));
                    times.setTextColor(getView().getResources().getColor(R.color.color_666));
                    cancelBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    voiceBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    textBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    lockBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    break;
                case 1: // recording
                    tips.setText(R.string.pre_to_send);
                    voiceBtn.setTextColor(getView().getResources().getColor(R.color.white));
                    cancelBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    voiceBtn.setBackgroundResource(R.drawable.circle_send_bg);
                    textBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    lockBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    break;
                case 2: // about to cancel
                    tips.setText(R.string.qy_resource_cancel_to_text);

                    tips.setTextColor(tips.getResources().getColor(R.color.materialcolorpicker__red));
                    times.setTextColor(getView().getResources().getColor(R.color.materialcolorpicker__red));
                    dbLeft.setColor(getView().getResources().getColor(R.color.materialcolorpicker__red));
                    dbRight.setColor(getView().getResources().getColor(R.color.materialcolorpicker__red));
                    cancelBtn.setTextColor(getView().getResources().getColor(R.color.white));

                    cancelBtn.setBackgroundResource(R.drawable.cancel_circle_bg);
                    voiceBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    textBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    lockBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    break;
                case 3: // about to turn into text
                    tips.setText(R.string.qy_resource_cancel_to_text);
                    textBtn.setTextColor(getView().getResources().getColor(R.color.white));
                    cancelBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    voiceBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    textBtn.setBackgroundResource(R.drawable.circle_send_bg);
                    lockBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    break;
                case 4: // about to lock
                    tips.setText(R.string.qy_chat_continue_to_voice);
                    lockBtn.setImageTintList(ColorStateList.valueOf(getView().getResources().getColor(R.color.white)));
                    cancelBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    voiceBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    textBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    lockBtn.setBackgroundResource(R.drawable.circle_send_bg);
                    break;
                case 5: // locked, tap to send
                    isLock = true;

                    if (pageRoot != null && coverView != null) {

                        // The height is the page content height minus the input root's height. The
                        // clickable cover absorbs taps on the area it covers while the recording
                        // is locked.
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                pageRoot.getHeight() - mRoot.getHeight()
                        );

                        pageRoot.addView(coverView, layoutParams);
                    }

                    tips.setText(R.string.qy_chat_click_to_send_voice);
                    // In the locked state the voice button acts as a send button: a press is
                    // ignored and its release sends.
                    voiceBtn.setText(R.string.rc_send);
                    voiceBtn.setTextSize(20);
                    voiceBtn.setTextColor(getView().getResources().getColor(R.color.white));
                    lockBtn.setImageResource(R.drawable.lock);
                    lockBtn.setImageTintList(ColorStateList.valueOf(getView().getResources().getColor(R.color.head_bg)));
                    cancelBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    voiceBtn.setBackgroundResource(R.drawable.circle_send_bg);
                    textBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    lockBtn.setBackgroundResource(R.drawable.gray_circle_bg);
                    break;
            }
        }

        @Override
        public void timeRecord(String time) {
            // A null or empty time hides the controls and restores the unlock icon and the mic
            // glyph. A non-empty time shows the controls and updates the timer text.
            if (TextUtils.isEmpty(time)) {
                infoLayout.setVisibility(View.INVISIBLE);
                textBtn.setVisibility(View.INVISIBLE);
                cancelBtn.setVisibility(View.INVISIBLE);
                lockBtn.setVisibility(View.INVISIBLE);
                lockBtn.setImageResource(R.drawable.unlock);
                voiceBtn.setText(getView().getResources().getString(R.string.icon_voice));
                voiceBtn.setTextSize(40);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                textBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                lockBtn.setVisibility(View.VISIBLE);
                times.setText(time);
            }

        }
    };

    private View.OnTouchListener mOnVoiceBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO};

            // Without microphone permission, a press only requests it and is consumed. The
            // callback is empty, so recording does not start on that press and the user must press
            // again after granting. Events other than a press fall through to the normal handling.
            if (!PermissionXUtil.hasPermissions(v.getContext(), permissions)) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    PermissionXUtil.progress((FragmentActivity) v.getContext(), permissions).request((allGranted, grantedList, deniedList) -> {

                    });
                    return true;
                }
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // In locked mode a press is ignored; the matching release then sends.
                if (isLock) return true;

                if (AudioPlayManager.getInstance().isPlaying()) {

                    AudioPlayManager.getInstance().stopPlay();
                }

                /**
                 * 检测Mic是否已被占用
                 */
                if (RongUtils.phoneIsInUse(v.getContext())
                        || IMLibExtensionModuleManager.getInstance()
                        .onRequestHardwareResource(HardwareResource.ResourceType.VIDEO)
                        || IMLibExtensionModuleManager.getInstance()
                        .onRequestHardwareResource(HardwareResource.ResourceType.AUDIO)) {
                    // A busy phone line, or a video or audio hardware claim, shows a toast and
                    // consumes the press without recording.
                    Toast.makeText(v.getContext(), v.getContext().getResources().getString(R.string.rc_voip_occupying),
                            Toast.LENGTH_SHORT)
                            .show();

                    return true;
                }

                // The recording look is applied directly here, because the state listener is
                // registered only after startRecord.
                tips.setText(R.string.pre_to_send);
                tips.setTextColor(getView().getResources().getColor(R.color.head_bg));
                voiceBtn.setBackgroundResource(R.drawable.circle_send_bg);
                times.setTextColor(getView().getResources().getColor(R.color.head_bg));
                voiceBtn.setTextColor(getView().getResources().getColor(R.color.white));
                // Anchor for every later drag delta; the latch starts cleared for each new press.
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                mUpDirection = false;
                AudioRecordManagerLite.getInstance().startRecord(v.getContext(), mConversationType, mTargetId);
                AudioRecordManagerLite.getInstance().setAudioStateListener(audioStateListener);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (isLock) return true;
                moveEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                //在按钮锁住下进行发送或取消
                if (isLock) {
                    // After a lock, the next press is ignored and its release arrives here, so a
                    // tap sends. An unlocked release, including a cancelled gesture, leaves the
                    // outcome to stopRecord.
                    AudioRecordManagerLite.getInstance().stopVoiceToSend();
                } else {
                    AudioRecordManagerLite.getInstance().stopRecord();
                }
            }

            // Runs for every event that reaches this point, moves included, so a private chat
            // sends the voice typing status again and again while the button is held.
            if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                RongIMClient.getInstance().sendTypingStatus(mConversationType, mTargetId, "RC:VcMsg");
            }
            // Every path in this method returns true, so the button receives the whole gesture.
            return true;

        }

        // Picks the axis with the larger displacement from the press point, then checks that axis
        // against the thresholds. Example at density 1, press at (300,500): a move to (290,420) is
        // vertical with 80 up, which is over 50, so willLock; (200,505) is horizontal with 100
        // left, over 70, so willCancelRecord; (380,505) is 80 to the right, below -70, so
        // willTurnText.
        private void moveEvent(MotionEvent event) {
            if (Math.abs(event.getY() - mLastTouchY) > Math.abs(event.getX() - mLastTouchX)) {
                if (mLastTouchY - event.getY() > offsetToLock) {
                    if (!mUpDirection) {
                        vibeHandler.sendEmptyMessage(0);
                        AudioRecordManagerLite.getInstance().willLock();
                        mUpDirection = true;
                    }
                } else if (mLastTouchY - event.getY() < offsetToLock) {
                    if (mUpDirection) {
                        vibeHandler.sendEmptyMessage(0);
                        AudioRecordManagerLite.getInstance().continueRecord();
                        mUpDirection = false;
                    }
                }
            } else {
                // A leftward drag here asks to cancel. Since the latch is already set, a drag
                // cannot switch straight from cancel to text without first returning to the middle
                // band.
                if (mLastTouchX - event.getX() > offsetToText) {
                    if (!mUpDirection) {
                        vibeHandler.sendEmptyMessage(0);
                        AudioRecordManagerLite.getInstance().willCancelRecord();
                        mUpDirection = true;
                    }
                } else if (mLastTouchX - event.getX() < offsetToCancel) {
                    if (!mUpDirection) {
                        vibeHandler.sendEmptyMessage(0);
                        AudioRecordManagerLite.getInstance().willTurnText();
                        mUpDirection = true;
                    }
                } else if (event.getX() - mLastTouchX < offsetToText && event.getX() - mLastTouchX > offsetToCancel) {
                    if (mUpDirection) {
                        vibeHandler.sendEmptyMessage(0);
                        AudioRecordManagerLite.getInstance().continueRecord();
                        mUpDirection = false;
                    }
                }
            }
        }
    };

    public ViewGroup getView() {
        return mViewContainer;
    }

    /**
     * Acts only when locked: cancels the pending voice, clears the lock and removes the cover. An
     * unlocked recording is left to the release handling.
     */
    public void onStopRecord() {
        if (isLock) {
            AudioRecordManagerLite.getInstance().stopVoiceToCancel();
            isLock = false;
            if (pageRoot != null && coverView != null) {
                pageRoot.removeView(coverView);
            }
        }
    }
}
