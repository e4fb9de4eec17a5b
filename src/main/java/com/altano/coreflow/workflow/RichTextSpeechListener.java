/*
 * Feeds speech recognition results into the rich text editor and shows recognition errors as a
 * short toast.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.util.ToastUtil;
import com.galveza.component.speechrecognition.SpeechToTextUI;

public class RichTextSpeechListener implements SpeechToTextUI.SpeechRecognListener {

    public final RichTextEdtActivity activity;

    public RichTextSpeechListener(RichTextEdtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecognzier(String s) {
        // setHtml replaces the whole editor content with the recognized text; it does not insert
        // at the cursor.
        activity.richEditor.setHtml(s);
    }

    @Override
    public void onRecognzierError(String s) {
        ToastUtil.getInstance().showShortToast(s);
    }
}
