/*
 * Handles replies to a paged message-notice request by writing straight into a
 * MessageNoticeComponentDetailActivity: its page counter, message list, recycler and shimmer view.
 * Page 1 replaces the list and later pages append to it. An empty page ends the load and leaves
 * the list unchanged. A failure steps the page counter back so the same page can be asked for
 * again, and every path stops the shimmer.
 */
package com.galveza.qy_portal.notice;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.data.MessageNoticeData;
import com.galveza.qy_portal.detail.MessageNoticeComponentDetailActivity;

public class MessageNoticeCallback extends AyResponseCallback {
    public final MessageNoticeComponentDetailActivity activity;

    public MessageNoticeCallback(MessageNoticeComponentDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object t) {
        MessageNoticeData data = (MessageNoticeData) t;
        super.onSuccess(data);
        // activity.page must already hold the number of the page this reply answers. Any value of
        // 1 or less is handled as a fresh first load.
        if (activity.page > 1) {
            if (data.getData() != null && !data.getData().isEmpty()) {
                activity.messages.addAll(data.getData());
            } else {
                // A null or empty page leaves the list untouched and passes false for both flags,
                // skipping the count comparison below.
                activity.recycler.onFinishRequest(false, false);
                activity.shimmerLayout.stop();
                return;
            }
        } else {
            if (data.getData() != null && !data.getData().isEmpty()) {
                if (!activity.messages.isEmpty()) {
                    activity.messages.clear();
                }
                activity.messages.addAll(data.getData());
            } else {
                activity.recycler.onFinishRequest(false, false);
                activity.shimmerLayout.stop();
                return;
            }
        }
        // The second flag is whether fewer messages are held than data.getCount(). For example, 20
        // held of 45 gives true, and 45 of 45 gives false.
        activity.recycler.onFinishRequest(false, activity.messages.size() < data.getCount());
        activity.shimmerLayout.stop();
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        // Attaches activity.adapter if none is set yet, so a first load that fails still leaves
        // the list wired to its adapter.
        if (activity.recycler.getRecyclerView().getAdapter() == null) {
            activity.recycler.setAdapter(activity.adapter);
        }
        if (activity.page > 1) {
            // Steps back one page so the next load repeats the failed page number. A page of 1 is
            // left as is.
            activity.page--;
        }
        activity.recycler.onFinishRequest(true, true);
        activity.shimmerLayout.stop();
    }
}
