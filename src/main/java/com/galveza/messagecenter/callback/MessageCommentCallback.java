/*
 * Loads the comment list for MessageCenterAltDetailActivity into the activity's comments list and
 * then finishes the recycler view's request. A reply with status "200" replaces the whole list
 * with the server result. Any other status, or a failed request, leaves comments untouched and
 * calls onFinishRequest with true as its first argument instead of false.
 */
package com.galveza.messagecenter.callback;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.messagecenter.MessageCenterAltDetailActivity;
import com.galveza.messagecenter.models.MessageCommentColection;
import com.galveza.messagecenter.models.MessageCommentItem;

import java.util.Collections;
import java.util.List;

public class MessageCommentCallback extends AyResponseCallback {

    public final MessageCenterAltDetailActivity activity;

    public MessageCommentCallback(MessageCenterAltDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        activity.binding.recyclerView.onFinishRequest(true,false);
    }

    @Override
    public void onSuccess(Object data) {
        MessageCommentColection messageCommentColection = (MessageCommentColection) data;
        if (messageCommentColection.getStatus().equals("200")) {
            // The list is cleared before adding, so a reply with a null or empty result leaves no
            // comments rather than the previous ones.
            activity.comments.clear();
            List<MessageCommentItem> result = messageCommentColection.getResult();
            if (result != null && result.size() > 0) {
                // The server list is reversed in place before copying; for example [a, b, c] is
                // stored as [c, b, a].
                Collections.reverse(result);
                activity.comments.addAll(result);
            }
            activity.binding.recyclerView.onFinishRequest(false,false);
        } else {
            activity.binding.recyclerView.onFinishRequest(true,false);
        }
    }
}
