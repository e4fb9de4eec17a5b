/*
 * Dialog with one input line and a send button for barrage text. Both the send button and the
 * keyboard's send action go through send, which drops blank text and passes the rest to the
 * callback. The dialog never clears itself; the caller calls clearInput after sending.
 */
package com.android.ayplatform.videolive.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.ayplatform.videolive.R;

/**
 * Bottom input for a barrage text. Send hands non-blank text to the callback; the caller clears
 * the input once the text went out.
 */
public class SendMessageDialog extends Dialog {

    private final EditText inputEdit;
    private final SendBarrageCallBack callBack;

    public SendMessageDialog(@NonNull Context context, SendBarrageCallBack callBack) {
        super(context, R.style.QyVideoLiveSendMessageDialog);
        this.callBack = callBack;
        setContentView(R.layout.qy_videolive_dialog_send_message);
        setCanceledOnTouchOutside(true);
        // The keyboard opens with the dialog and the window resizes so the input stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputEdit = findViewById(R.id.videolive_send_message_et);
        TextView sendText = findViewById(R.id.videolive_send_message_tv);
        sendText.setOnClickListener(v -> send());
        inputEdit.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // Only the send action is consumed; returning false for other actions leaves them to
            // the default editor handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send();
                return true;
            }
            return false;
        });
    }

    private void send() {
        String text = inputEdit.getText().toString();
        // Text made only of spaces is ignored, but non-blank text is passed on untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        callBack.sendBarrage(text);
    }

    public void clearInput() {
        inputEdit.setText("");
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after show so the input receives the keyboard.
        inputEdit.requestFocus();
    }

    public interface SendBarrageCallBack {
        void sendBarrage(String message);
    }
}
