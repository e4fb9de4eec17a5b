/*
 * Handles the reply to sending a comment from MessageCenterAltDetailActivity, with a
 * ProgressDialogCallBack handed to the base callback. Both outcomes make the input box's send
 * button clickable again. Success also restarts the recycler view's first load, so the comment
 * list is fetched again, and then clears the input text.
 */
package com.galveza.messagecenter.callback;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.messagecenter.MessageCenterAltDetailActivity;

public class MessageCommentSendCallback extends AyResponseCallback {

    public final MessageCenterAltDetailActivity activity;

    public MessageCommentSendCallback(MessageCenterAltDetailActivity activity, ProgressDialogCallBack progressDialogCallBack) {
        // The progress dialog callback goes to the base class; this class does not show or hide it
        // itself.
        super(progressDialogCallBack);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.binding.inputBox.setButtonClickState(true);
    }

    @Override
    public void onSuccess(Object data) {
        String json = (String) data;
        activity.binding.inputBox.setButtonClickState(true);
        activity.binding.recyclerView.startLoadFirst();
        activity.inputEditText.setText("");
    }
}
