package com.galveza.messagecenter.callback;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.messagecenter.SearchSubscribeAppActivity;
import com.galveza.component_chat.models.SubscribeAppBean;

/**
 * Applies a confirmed subscribe toggle to one search result and mirrors it into the full app list.
 */
public class SearchSubscribeStatusCallback extends AyResponseCallback {

    public final SearchSubscribeAppActivity activity;
    public final int position;
    public final boolean checked;
    /** The toggled app, taken when the toggle is sent, as a search may change the rows before the reply. */
    public final SubscribeAppBean appBean;

    public SearchSubscribeStatusCallback(SearchSubscribeAppActivity activity, int position, boolean checked) {
        this.activity = activity;
        this.position = position;
        this.checked = checked;
        this.appBean = activity.searchApps.get(position);
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        // requesting is cleared on both outcomes so another toggle can be sent.
        activity.requesting = false;
        activity.showToast(e.message);
        // On failure the bean is left unchanged and its row is redrawn from it.
        activity.adapter.notifyItemChanged(position);
    }

    @Override
    public void onSuccess(Object data) {
        String json = (String) data;
        super.onSuccess(json);
        activity.requesting = false;
        appBean.setAppStatus(checked);
        // keep the same app in the full list in sync
        for (SubscribeAppBean source : activity.sourceApps) {
            if (appBean.getAppId().equals(source.getAppId())) {
                source.setAppStatus(checked);
                break;
            }
        }
    }
}
