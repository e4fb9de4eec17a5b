/*
 * Feeds speech-recognition frames into a VoiceToTextDialog by appending each frame's text to the
 * dialog's shared resultBuilder and updating its input field. Intermediate frames keep the field
 * disabled with animated dots. The last successful frame enables the field, shows the full text
 * and destroys the recognizer. Any error flag or empty frame goes to
 * VoiceToTextDialog.showRecognizeError.
 */
package com.galveza.component_chat.dialog;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galveza.component.speechrecognition.RecognizeData;
import com.galveza.component.speechrecognition.RecognizeListener;

import net.frakbot.jumpingbeans.JumpingBeans;

public class VoiceRecognizeListener implements RecognizeListener {

    public final VoiceToTextDialog dialog;
    public VoiceRecognizeListener(VoiceToTextDialog listener){
        this.dialog = listener;
    }

    @Override
    public void onResult(@NonNull RecognizeData recognizeData) {
        // Appended before any check, so even the data of an error frame lands in the builder.
        dialog.resultBuilder.append(recognizeData.getData());
        if (recognizeData.isLast()){
            //是最后一帧
            if(recognizeData.isError()){
                VoiceToTextDialog.showRecognizeError(this.dialog);
            }else{
                // An empty last frame counts as a failure only when no earlier frame carried text.
                if(TextUtils.isEmpty(dialog.resultBuilder)){
                    VoiceToTextDialog.showRecognizeError(this.dialog);
                }else{
                    dialog.textInput.setEnabled(true);
                    dialog.jumpingBeans.stopJumping();
                    dialog.textInput.setText(dialog.resultBuilder.toString());
                    dialog.speechToText.destroy();
                }
            }
        }else{
            if(recognizeData.isError()){
                VoiceToTextDialog.showRecognizeError(this.dialog);
            }else{
                // Unlike the last frame, a non-last frame with empty data is an error even if
                // earlier frames had text.
                if(TextUtils.isEmpty(recognizeData.getData())){
                    VoiceToTextDialog.showRecognizeError(this.dialog);
                }else{
                    //不是最后一帧
                    dialog.textInput.setEnabled(false);
                    dialog.textInput.setText(dialog.resultBuilder.toString());
                    dialog.jumpingBeans.stopJumping();
                    // The old dots are stopped and a new set is built because setText above
                    // replaces the text the dots were attached to.
                    dialog.jumpingBeans = JumpingBeans.with(dialog.textInput)
                            .appendJumpingDots()
                            .setLoopDuration(1000)
                            .build();
                }
            }
        }
    }
}
