/*
 * A bottom-sheet DialogFragment that turns the clip just recorded by AudioRecordManagerLite into
 * editable text. The user can then send either that text or the original voice clip to the same
 * conversation. onStart wires the views, starts a jumping-dots animation on the disabled edit
 * field and asks for permissions. Once every permission is granted, voice2text gives the file path
 * to a SpeechToTextUtility, whose chunks arrive in onRecognizeResult and build up in
 * mResultStringBuilder. Only a successful final chunk enables the field, and sendText needs that.
 * Dismissing stops the soft-input helper, destroys the recognizer and calls onDestroy on the
 * recorder manager.
 */
package io.rong.imkit.widget.dialog;

import com.galveza.component_chat.utils.SoftKeyboardUtils;
import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.DensityUtil;
import com.altano.permission.PermissionXUtil;
import com.galveza.component.speechrecognition.RecognizeData;
import com.galveza.component.speechrecognition.SpeechSDK;
import com.galveza.component.speechrecognition.SpeechToTextUtility;
import com.galveza.component_chat.R;
import com.galveza.fontlib.IconTextView;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.manager.AudioRecordManagerLite;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.List;

import net.frakbot.jumpingbeans.JumpingBeans;

/**
 * Needs AudioRecordManagerLite to already hold a recording, a target id and a conversation type
 * before it is shown.
 */
public class Voice2TextBottomDialog extends DialogFragment {
    private TextView mVoice2TextSendVoiceTV;
    private TextView mVoice2TextSendTextTV;
    private IconTextView mVoice2TextCloseIconTV;
    private EditText mVoice2TextET;
    private RelativeLayout mVoice2TextBottomLayout;

    private SoftInputHelper mSoftInputHelper;
    private SpeechToTextUtility mSpeechToTextUtility;
    /**
     * Holds every chunk of the current recognition, in arrival order; the edit field always shows
     * its full contents.
     */
    private StringBuilder mResultStringBuilder;
    /**
     * Rebuilt by resetLoading after each partial chunk, so this field may point to a newer
     * instance than the one built in onStart.
     */
    private JumpingBeans mJumpingBeans;

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate and not later.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.BottomDialog);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before the
        // layout is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Pins the window to the bottom edge at full width; onStart then sets a fixed height.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
        return inflater.inflate(R.layout.layout_voice2text_dialog, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();

        //设置dialog的宽、高
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(getActivity(), 400));

        //去掉dialog默认的padding
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // With both flags off, the back key and outside taps do nothing, so the sheet closes only
        // through close, send-voice or a successful text send.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        // Views are looked up from the dialog in onStart, after onCreateView has attached the
        // layout. A fragment restart runs all of this again: a new builder, new animation and a
        // new permission request.
        mVoice2TextCloseIconTV = getDialog().findViewById(R.id.close_icon);
        mVoice2TextET = getDialog().findViewById(R.id.qy_v2t_et);
        mVoice2TextBottomLayout = getDialog().findViewById(R.id.bottom_layout);
        mVoice2TextSendVoiceTV = getDialog().findViewById(R.id.send_voice_message);
        mVoice2TextSendTextTV = getDialog().findViewById(R.id.send_text_message);

        // The keyboard's action key reports IME_ACTION_SEND, which onEditorAction turns into
        // sendText.
        mVoice2TextET.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mVoice2TextET.setRawInputType(EditorInfo.TYPE_CLASS_TEXT);

        mVoice2TextCloseIconTV.setOnClickListener(this::onCloseClicked);
        mVoice2TextSendVoiceTV.setOnClickListener(this::onSendVoiceClicked);
        mVoice2TextSendTextTV.setOnClickListener(this::onSendTextClicked);
        mVoice2TextET.setOnEditorActionListener(this::onEditorAction);

        // SoftInputHelper
        mSoftInputHelper = new SoftInputHelper(getActivity());
        // Keyboard visibility toggles the bottom button row through onSoftInputChanged.
        mSoftInputHelper.setOnSoftInputListener(this::onSoftInputChanged);

        // Cleanup is tied to the dialog's dismiss event rather than to a fragment lifecycle
        // method.
        getDialog().setOnDismissListener(this::onDismissed);

        mResultStringBuilder = new StringBuilder();
        mResultStringBuilder.setLength(0);

        // Enter text
        mVoice2TextET.setVisibility(View.VISIBLE);
        // Disable editing
        mVoice2TextET.setEnabled(false);

        mVoice2TextET.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The field starts empty, so the dots built next are the only thing shown while
        // recognition runs.
        mVoice2TextET.setText(mResultStringBuilder.toString());

        // JumpingBeans appends animated dots to the field's current text, with each loop lasting
        // 1000 ms.
        mJumpingBeans = JumpingBeans.with(mVoice2TextET)
                .appendJumpingDots()
                .setLoopDuration(1000)
                .build();

        // Recognition starts only from the permission callback. If permission is denied, the dots
        // keep running and the field stays disabled, but send-voice still works.
        requestPermission();
    }

    /**
     * Close the pop-up window
     * @param view
     */
    private void onCloseClicked(View view) {
        // Hides the keyboard first so it does not stay open after the window goes away.
        SoftKeyboardUtils.hideKeyboard(mVoice2TextET);
        dismiss();
    }

    /**
     * Send speech to text
     * @param view
     */
    private void onSendVoiceClicked(View view) {
        // Sends the recorded file as a voice message and ignores any recognized text.
        AudioRecordManagerLite.getInstance().sendVoice2TextAudioFile();
        dismiss();
    }

    /**
     * Send the text triggered by the icon
     * @param view
     */
    private void onSendTextClicked(View view) {
        sendText();
    }

    /**
     * Send text triggered by enter event
     * @param v
     * @param actionId
     * @param event
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false so the field's default handling still applies.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            SoftKeyboardUtils.hideKeyboard(mVoice2TextET);
            sendText();
            return true;
        }
        return false;
    }

    /**
     * Show and hide the soft keyboard
     * @param helper
     * @param isKeyBoardShow
     */
    private void onSoftInputChanged(SoftInputHelper helper, boolean isKeyBoardShow) {
        // INVISIBLE keeps the row's space in the layout, so the sheet's height does not jump when
        // the keyboard toggles.
        if (isKeyBoardShow) {
            mVoice2TextBottomLayout.setVisibility(View.INVISIBLE);
        } else {
            mVoice2TextBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismiss the pop-up window
     * @param dialog
     */
    private void onDismissed(DialogInterface dialog) {
        // Returns early if the fragment has already lost its dialog, so the cleanup below runs
        // only while the dialog exists.
        if (null == getDialog()) {
            return;
        }
        // After this the helper is null. The recognizer is destroyed only if voice2text created
        // one.
        mSoftInputHelper.onStop();
        mSoftInputHelper = null;
        if (mSpeechToTextUtility != null) {
            mSpeechToTextUtility.destroy();
            mSpeechToTextUtility = null;
        }
        AudioRecordManagerLite.getInstance().onDestroy();
    }

    /**
     * Permission callback for speech to text
     * @param allGranted
     * @param grantedList
     * @param deniedList
     */
    private void onPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        // A partial grant is treated the same as a denial: recognition never starts.
        if (allGranted) {
            voice2text();
        }
    }

    /**
     * Recognition result callback
     * @param data
     */
    private void onRecognizeResult(RecognizeData data) {
        // The chunk is appended before it is checked, so a failing chunk still lands in the
        // builder. For example, chunks "Hel" then "lo" display "Hel" and then "Hello". An empty
        // chunk counts as a failure, unless it is the final one and earlier chunks carried text.
        mResultStringBuilder.append(data.getData());
        // A final chunk fails on an error flag or an empty total. Otherwise it unlocks editing,
        // stops the dots, shows the text and releases the recognizer.
        if (data.isLast()) {
            if (data.isError()) {
                v2tFail();
            } else if (TextUtils.isEmpty(mResultStringBuilder)) {
                v2tFail();
            } else {
                //Available editing
                mVoice2TextET.setEnabled(true);
                mJumpingBeans.stopJumping();
                // Display the recognition results
                mVoice2TextET.setText(mResultStringBuilder.toString());
                // The reference is kept, so onDismissed calls destroy on it again later.
                mSpeechToTextUtility.destroy();
            }
        } else {
            // A non-final chunk fails on an error flag or on its own empty text, even if earlier
            // chunks had text.
            if (data.isError()) {
                v2tFail();
            } else if (TextUtils.isEmpty(data.getData())) {
                v2tFail();
            }else {
                // Disable editing
                mVoice2TextET.setEnabled(false);
                // Display the recognition results
                mVoice2TextET.setText(mResultStringBuilder.toString());
                // setText replaced the text the dots were attached to, so the animation is rebuilt
                // on top of the new text.
                resetLoading();
            }
        }
    }

    private void requestPermission() {
        // Requests both RECORD_AUDIO and READ_PHONE_STATE together, with this fragment as the host
        // for the request.
        PermissionXUtil.progressWithReason(this,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE)
                .request((allGranted, grantedList, deniedList) -> {
                    onPermissionResult(allGranted, grantedList, deniedList);
                });
    }

    private void resetLoading() {
        // Stops the old animation before building a new one, so two sets of dots never run on the
        // field at once.
        mJumpingBeans.stopJumping();
        mJumpingBeans = JumpingBeans.with(mVoice2TextET)
                .appendJumpingDots()
                .setLoopDuration(1000)
                .build();
    }

    /**
     * Sending text messages
     */
    private void sendText(){
        // Empty text only shows a toast, and the sheet stays open. Target and conversation type
        // come from the recorder manager, so the text goes where the voice would have gone.
        // The field stays disabled until recognition finishes, so nothing is sent before then.
        if (!mVoice2TextET.isEnabled()) {
            return;
        }
        String content = mVoice2TextET.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.getInstance().showShortToast(R.string.qy_resource_connot_send_null);
        } else {
            // Sends the edited field text, not the raw contents of mResultStringBuilder.
            TextMessage txtMessage = TextMessage.obtain(content);
            io.rong.imlib.model.Message message =
                    io.rong.imlib.model.Message.obtain(
                            AudioRecordManagerLite.getInstance().getTargetId(),
                            AudioRecordManagerLite.getInstance().getConversationType(),
                            txtMessage);
            // All three callbacks are empty, and the sheet closes right after this call without
            // waiting, so a send error is not shown here.
            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {

                @Override
                public void onAttached(io.rong.imlib.model.Message message) {

                }

                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {

                }

                @Override
                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode e) {

                }
            });
            dismiss();
        }
    }

    /**
     * Voice to text callback, destroy SpeechToText when exceptions occur to avoid memory leaks
     */
    private void v2tFail() {
        // Stops the dots, locks the field and makes send-text unclickable, but leaves send-voice
        // and close working.
        ToastUtil.getInstance().showToast(R.string.qy_resource_cannot_get_voice, ToastUtil.TOAST_TYPE.ERROR);
        mJumpingBeans.stopJumping();
        mVoice2TextET.setEnabled(false);
        // Switches the send-text label to a fixed color, alongside making it unclickable.
        mVoice2TextSendTextTV.setTextColor(Color.parseColor("#80007aff"));
        mVoice2TextSendTextTV.setClickable(false);
        // Release SpeechToText resources
        mSpeechToTextUtility.destroy();
    }

    private void voice2text() {
        // Initializes the speech SDK on every recognition attempt, before the recording is
        // checked.
        SpeechSDK.initSDK(getActivity());
        Uri uri = AudioRecordManagerLite.getInstance().getAudioFileUri();
        // With no recording, the field and button row are hidden and no recognizer is created, so
        // onDismissed's null check skips destroy.
        if (uri == null) {
            ToastUtil.getInstance().showToast(R.string.qy_resource_cannot_find_voice, ToastUtil.TOAST_TYPE.ERROR);
            mJumpingBeans.stopJumping();
            mVoice2TextET.setVisibility(View.GONE);
            mVoice2TextBottomLayout.setVisibility(View.INVISIBLE);
            return;
        }
        mSpeechToTextUtility = new SpeechToTextUtility(getContext());
        // Passes 16000 when voice messages are set to HighQuality and 8000 otherwise. Results come
        // back as RecognizeData chunks to onRecognizeResult.
        boolean useHighQuality = RongConfigCenter.featureConfig().getVoiceMessageType() == IMCenter.VoiceMessageType.HighQuality;
        mSpeechToTextUtility.recognize(AudioRecordManagerLite.getInstance().getAudioFileUri().getPath(), useHighQuality ? 16000 : 8000, true,
                recognizeData -> onRecognizeResult(recognizeData));
    }
}
