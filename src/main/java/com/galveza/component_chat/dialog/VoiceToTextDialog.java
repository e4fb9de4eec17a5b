/*
 * Shows, at the bottom of the screen, a transcription of the voice recording held by
 * AYAudioRecordManager, and lets the user send it as a text message or send the original voice
 * instead. onStart wires up the views, resets the shared resultBuilder and starts jumping dots,
 * then asks for record-audio and phone-state permissions. Once they are granted, a
 * SpeechToTextUtility recognizes the file and a VoiceRecognizeListener writes results back into
 * this dialog's public fields. The input stays disabled until a final result arrives, and
 * sendTextMessage refuses to send while it is disabled.
 */
package com.galveza.component_chat.dialog;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.DensityUtil;
import com.altano.permission.PermissionXUtil;
import com.galveza.component.speechrecognition.SpeechSDK;
import com.galveza.component.speechrecognition.SpeechToTextUtility;
import com.galveza.component_chat.R;
import com.galveza.component_chat.utils.AYAudioRecordManager;
import com.galveza.component_chat.utils.MsgPushContentUtils;
import com.galveza.component_chat.utils.SoftKeyboardUtils;
import com.galveza.fontlib.IconTextView;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.widget.dialog.SoftInputHelper;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

import net.frakbot.jumpingbeans.JumpingBeans;

public class VoiceToTextDialog extends androidx.fragment.app.DialogFragment {
    /**
     * Set to null only on dismissal; the other teardown paths call destroy but keep the reference.
     */
    public SpeechToTextUtility speechToText;

    public IconTextView closeIcon;
    public EditText textInput;
    public RelativeLayout bottomLayout;
    public TextView sendVoiceButton,sendTextButton;

    public JumpingBeans jumpingBeans;
    /**
     * Accumulates recognized text across frames; a fresh builder replaces it on every onStart.
     */
    public StringBuilder resultBuilder;
    
    public SoftInputHelper softInputHelper;

    public VoiceToTextDialog() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.BottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before the content view is set, so it comes
        // before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return inflater.inflate(R.layout.qy_chat_layout_voice2text_dialog, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window to full width and a fixed height of 400 dp.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT
                ,DensityUtil.dip2px(getActivity(),400));

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().setCanceledOnTouchOutside(false);
        // Neither outside touches nor back dismiss the dialog, so it closes only through the close
        // icon, the send actions or an explicit dismiss call.
        getDialog().setCancelable(false);

        closeIcon = getDialog().findViewById(R.id.close_icon);
        textInput = getDialog().findViewById(R.id.qy_v2t_et);
        bottomLayout = getDialog().findViewById(R.id.bottom_layout);
        sendVoiceButton = getDialog().findViewById(R.id.send_voice_message);
        sendTextButton = getDialog().findViewById(R.id.send_text_message);
        textInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        textInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftKeyboardUtils.hideKeyboard(textInput);
                dismiss();
            }
        });

        sendVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the recorded audio file itself and closes, skipping the transcription.
                AYAudioRecordManager.getInstance().sendVoice2TextAudioFile();
                dismiss();
            }
        });

        sendTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTextMessage(VoiceToTextDialog.this);
            }
        });

        textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    SoftKeyboardUtils.hideKeyboard(textInput);
                    sendTextMessage(VoiceToTextDialog.this);
                    // Returning true consumes the send action; any other action falls through to
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        
        // onStart can run more than once, so a helper from an earlier run is stopped before a new
        // one is made.
        if(softInputHelper!=null){
            softInputHelper.onStop();
        }
        softInputHelper = new SoftInputHelper(getActivity());
        softInputHelper.setOnSoftInputListener(new SoftInputHelper.OnSoftInputListener() {
            @Override
            public void onSoftInputChanged(SoftInputHelper softInputHelper, boolean isVisible) {
                // INVISIBLE hides the send buttons' layout while the keyboard is up but keeps its
                // space, and the layout comes back when the keyboard closes.
                if(isVisible){
                    bottomLayout.setVisibility(View.INVISIBLE);
                }else{
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The helper and the audio manager are torn down only while getDialog() still
                // returns a dialog. The recognizer is destroyed either way.
                if(getDialog()!=null) {
                    softInputHelper.onStop();
                    softInputHelper = null;
                    AYAudioRecordManager.getInstance().onDestroy();
                }
                if(speechToText!=null){
                    speechToText.destroy();
                    speechToText = null;
                }
            }
        });

        // Each start begins with an empty transcript and a disabled field that shows only the
        // dots.
        resultBuilder = new StringBuilder();
        resultBuilder.setLength(0);
        textInput.setVisibility(View.VISIBLE);
        textInput.setEnabled(false);
        textInput.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        textInput.setText(resultBuilder.toString());
        //进度条构建
        jumpingBeans= JumpingBeans.with(textInput)
                .appendJumpingDots()
                .setLoopDuration(1000)
                .build();

        // Recognition starts only from the permission result, so nothing is transcribed before
        // both permissions are granted.
        requestPermissions();
    }

    public final void requestPermissions() {
        PermissionXUtil.progressWithReason(this,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE)
                .request((allGranted, grantedList, deniedList) -> onPermissionResult(allGranted,grantedList,deniedList));
    }

    private void onPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        // When any permission is denied nothing else happens: the dots keep jumping and the field
        // stays disabled.
        if(allGranted){
            SpeechSDK.initSDK(getActivity());
            // Without a recorded file the dialog shows an error toast, stops the dots, and hides
            // both the input and the bottom layout.
            if(AYAudioRecordManager.getInstance().getAudioFileUri()==null){
                ToastUtil.getInstance().showToast(R.string.qy_resource_cannot_find_voice, ToastUtil.TOAST_TYPE.ERROR);
                jumpingBeans.stopJumping();
                textInput.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.INVISIBLE);
            }else{
                // Any earlier recognizer is destroyed before a new one replaces it.
                if(speechToText!=null){
                    speechToText.destroy();
                }
                speechToText = new SpeechToTextUtility(getActivity());
                boolean highQuality = RongConfigCenter.featureConfig().getVoiceMessageType()== IMCenter.VoiceMessageType.HighQuality;
                // Passes 16000 when the configured voice message type is HighQuality and 8000
                // otherwise, together with the file path and a listener bound to this dialog.
                speechToText.recognize(AYAudioRecordManager.getInstance().getAudioFileUri().getPath(),highQuality?16000:8000,true, new VoiceRecognizeListener(VoiceToTextDialog.this));
            }
        }
    }

    public static void sendTextMessage(VoiceToTextDialog dialog){
        // The field stays disabled until recognition finishes, so nothing is sent before then.
        if(!dialog.textInput.isEnabled()){
            return;
        }
        String text = dialog.textInput.getText().toString();
        // Empty text shows a short toast and keeps the dialog open.
        if(TextUtils.isEmpty(text)){
            ToastUtil.getInstance().showShortToast(R.string.qy_resource_connot_send_null);
        }else{
            TextMessage content = TextMessage.obtain(text);
            // The conversation target comes from AYAudioRecordManager, the same source as the
            // transcribed recording.
            Message message = Message.obtain(AYAudioRecordManager.getInstance().getTargetId(),AYAudioRecordManager.getInstance().getConversationType(),content);
            RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, new SendTextMessageCallback(dialog));
            // Dismisses right after handing the message off, without waiting for
            // SendTextMessageCallback.
            dialog.dismiss();
        }
    }
    /**
     * Ends the recognition attempt. The input stays disabled afterwards, so sendTextMessage
     * returns early and the send-text button stops reacting to clicks.
     */
    public static void showRecognizeError(VoiceToTextDialog dialog){
        ToastUtil.getInstance().showToast(R.string.qy_resource_cannot_get_voice, ToastUtil.TOAST_TYPE.ERROR);
        dialog.jumpingBeans.stopJumping();
        dialog.textInput.setEnabled(false);
        dialog.sendTextButton.setTextColor(Color.parseColor("#80007aff"));
        dialog.sendTextButton.setClickable(false);
        dialog.speechToText.destroy();
    }
}
