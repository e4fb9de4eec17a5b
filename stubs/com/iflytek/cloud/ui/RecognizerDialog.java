// Stand-in for the iFlytek MSC SDK's RecognizerDialog (a vendor cloud speech SDK no registry
// serves). There is no engine to listen with, so showing the dialog reports
// SpeechError.ERROR_ENGINE_UNAVAILABLE to the listener and closes the dialog again; no text is
// ever recognized.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        int padding = Math.round(24 * getContext().getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setText(error().getMessage());
        setContentView(message);
    }

    @Override
    public void show() {
        super.show();
        RecognizerDialogListener current = listener;
        dismiss();
        if (current != null) {
            current.onError(error());
        }
    }

    private static SpeechError error() {
        return new SpeechError(SpeechError.ERROR_ENGINE_UNAVAILABLE, "语音识别服务不可用");
    }
}
