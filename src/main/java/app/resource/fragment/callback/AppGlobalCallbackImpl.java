/*
 * Holds one OfflineCallbackImpl and one CacheClearCallbackImpl, created with this object, and
 * returns those same instances on every call.
 */
package app.resource.fragment.callback;

import com.altano.appresource.callback.AppGlobalCallback;
import com.altano.appresource.callback.CacheClearCallback;
import com.altano.appresource.callback.OfflineCallback;

public class AppGlobalCallbackImpl implements AppGlobalCallback {

    public OfflineCallback offlineCallback = new OfflineCallbackImpl();

    public CacheClearCallback cacheClearCallback = new CacheClearCallbackImpl();

    @Override
    public OfflineCallback getOfflineCallback() {
        return offlineCallback;
    }

    @Override
    public CacheClearCallback getCacheClearCallback() {
        return cacheClearCallback;
    }
}
