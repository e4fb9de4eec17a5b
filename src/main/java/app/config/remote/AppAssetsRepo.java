package app.config.remote;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;

/**
 * The list of offline H5 packages, delivered as the server's reply text; the splash screen reads
 * its status and data and hands each package to OfflineWebManager.
 */
public class AppAssetsRepo {

    public static void loadAppAssets(AyResponseCallback<String> callback) {
        Rx.req(RetrofitManager.create(RemoteConfigApi.class).appAssets()).subscribe(callback);
    }
}
