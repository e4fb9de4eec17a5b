/*
 * When chat goes offline, this runs the global offline callback with the current activity's
 * application, unless the foreground activity implements LoginMarkCallback.
 */
package app.net;

import android.app.Activity;

import com.altano.appresource.AppManager;
import com.altano.appresource.callback.LoginMarkCallback;
import com.altano.appresource.util.AppGlobalUtils;
import com.galveza.export.chat.IChatOfflineListener;

public class ChatOfflineListenerImpl implements IChatOfflineListener {
    @Override
    public void chatOffline() {
        Activity activity = AppManager.getAppManager().currentActivity();
        if (!(activity instanceof LoginMarkCallback)) {
            AppGlobalUtils.getAppGlobalCallback().getOfflineCallback().offline(activity.getApplication());
        }
    }
}
