/*
 * Puts speech recognition results into the result activity's search box. Recognized text is
 * appended to what is already there, the cursor moves to the end, and the soft keyboard is shown
 * when an input method manager is available. Recognition errors appear as a short toast.
 */
package com.galveza.component.globalsearch.ui;

import com.altano.appresource.util.ToastUtil;
import com.galveza.component.globalsearch.activity.GlobalSearchResultActivity;
import com.galveza.component.speechrecognition.SpeechToTextUI;

public class ResultVoiceListener implements SpeechToTextUI.SpeechRecognListener {
    public final GlobalSearchResultActivity activity;

    public ResultVoiceListener(GlobalSearchResultActivity globalSearchResultActivity) {
        activity = globalSearchResultActivity;
    }

    @Override
    public void onRecognzier(String r) {
        activity.editText.append(r);
        activity.editText.setSelection(activity.editText.length());
        if ((activity.inputMethodManager != null)) {
            activity.editText.requestFocus();
            activity.inputMethodManager.showSoftInput(activity.editText, 0);
        }
    }

    @Override
    public void onRecognzierError(String r) {
        ToastUtil.getInstance().showShortToast(r);
    }
}
