/*
 * Keeps the watch switch on the more-information screen in step with the server. Each Boolean
 * result sets the switch without firing its listener. Completion posts a sticky
 * WatchWorkWorldEvent holding the negation of the switch's checked state.
 */
package com.galveza.component_ayprivate;

import android.content.Context;

import com.altano.network.HttpResponse;
import com.galveza.component_ayprivate.bean.WatchWorkWorldEvent;

import org.greenrobot.eventbus.EventBus;

public class WatchSwitchResponse extends HttpResponse {
    public final MoreInformationActivity activity;
    public WatchSwitchResponse(MoreInformationActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onCompletedHandler() {
        super.onCompletedHandler();
        // The event carries the opposite of the checked state, the same value
        // MoreInfoWatchResponse posts.
        EventBus.getDefault().postSticky(new WatchWorkWorldEvent(!(activity.binding).menuWatchWorkWorld.getRightSwitchButton().isChecked()));
    }

    @Override
    public void onNextHandler(Object result) {
        // The result must be a Boolean, or this cast throws ClassCastException.
        Boolean bool = (Boolean) result;
        super.onNextHandler(bool);
        (activity.binding).menuWatchWorkWorld.getRightSwitchButton().setCheckedImmediatelyNoEvent(bool);
    }
}
