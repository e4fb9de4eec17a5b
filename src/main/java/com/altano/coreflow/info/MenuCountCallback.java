/*
 * Handles the reply to a menu-count request for an InfoListFragment2. On success it reloads the
 * list data and the first page, then posts the count on the EventBus. On failure it shows the
 * error and posts a count of zero, so listeners always get an event.
 */
package com.altano.coreflow.info;

import com.altano.appresource.entity.event.InfoMenuCountEvent;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import org.greenrobot.eventbus.EventBus;

public class MenuCountCallback extends AyResponseCallback<String> {
    public final InfoListFragment2 presenter;

    public MenuCountCallback(InfoListFragment2 presenter) {

        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String count) {
        InfoListFragment2.loadData(presenter);
        presenter.loadPage(true);
        // The count arrives as text and is parsed with Integer.parseInt, which throws
        // NumberFormatException on a non-numeric reply.
        InfoMenuCountEvent event = new InfoMenuCountEvent(Integer.parseInt(count), presenter.appId, presenter.labelId);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);

        presenter.showToast(e.message);
        InfoMenuCountEvent event = new InfoMenuCountEvent(0, presenter.appId, presenter.labelId);
        EventBus.getDefault().post(event);
    }
}
