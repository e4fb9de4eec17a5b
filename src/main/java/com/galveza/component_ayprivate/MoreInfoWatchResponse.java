/*
 * Handles the request that changes the watch setting on the more-information screen. On completion
 * it hides the progress indicator and posts a sticky WatchWorkWorldEvent holding the negation of
 * the switch's checked state. On error it flips the switch back without firing its listener.
 */
package com.galveza.component_ayprivate;

import android.content.Context;

import com.altano.network.HttpResponse;
import com.galveza.component_ayprivate.bean.WatchWorkWorldEvent;

import org.greenrobot.eventbus.EventBus;

public class MoreInfoWatchResponse extends HttpResponse  {
    public final MoreInformationActivity activity;
    public MoreInfoWatchResponse(MoreInformationActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onCompletedHandler() {
        super.onCompletedHandler();
        activity.hideProgress();
        // A sticky post keeps the last event in EventBus, so subscribers that register later still
        // receive it.
        EventBus.getDefault().postSticky(new WatchWorkWorldEvent(!activity.binding.menuWatchWorkWorld.getRightSwitchButton().isChecked()));
    }

    @Override
    public void onErrorHandler(String message) {
        super.onErrorHandler(message);
        // Inverting the current state undoes the user's toggle; the no-event setter keeps the
        // change from starting another request.
        activity.binding.menuWatchWorkWorld.getRightSwitchButton().setCheckedNoEvent(!activity.binding.menuWatchWorkWorld.getRightSwitchButton().isChecked());
    }

    @Override
    public void onNextHandler(Object result) {
        super.onNextHandler((Boolean) result);
    }
}
