/*
 * Feeds speech recognition results into the search fragment's box, appending them to the existing
 * text with the cursor at the end. It reopens the soft keyboard when an input method manager
 * exists. Errors appear as a short toast.
 */
package com.galveza.component.globalsearch.ui;

import com.altano.appresource.util.ToastUtil;
import com.galveza.component.speechrecognition.SpeechToTextUI;

public class VoiceInputListener implements SpeechToTextUI.SpeechRecognListener {
    public final SearchFragment fragment;

    public VoiceInputListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRecognzier(String r) {
        // The append fires the fragment's text watcher, so spoken text brings up suggestions just
        // as typing does.
        fragment.searchView.editText.append(r);
        fragment.searchView.editText.setSelection(fragment.searchView.editText.length());
        if (fragment.inputMethodManager != null) {
            fragment.searchView.editText.requestFocus();
            fragment.inputMethodManager.showSoftInput(fragment.searchView.editText, 0);
        }
    }

    @Override
    public void onRecognzierError(String r) {
        ToastUtil.getInstance().showShortToast(r);
    }
}
