/*
 * Feeds speech recognition results into the text editor: recognised text is appended at the end
 * and the cursor moved after it, while errors show a short toast.
 */
package com.altano.coreflow.workflow;

import com.altano.appresource.util.ToastUtil;
import com.galveza.component.speechrecognition.SpeechToTextUI;

public class SpeechRecognitionAdapter implements SpeechToTextUI.SpeechRecognListener {

    public final TextUIEdtActivity activity;

    public SpeechRecognitionAdapter(TextUIEdtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecognzier(String text) {
        activity.binding.editText.append(text);
        activity.binding.editText.setSelection(activity.binding.editText.length());
    }

    @Override
    public void onRecognzierError(String error) {
        ToastUtil.getInstance().showShortToast(error);
    }
}
