package app.config.remote;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;

/**
 * The enterprise's watermark settings, delivered as the server's reply text; the home screen
 * parses and applies them.
 */
public class WatermarkRepo {

    public static void loadWatermark(AyResponseCallback<String> callback) {
        Rx.req(RetrofitManager.create(RemoteConfigApi.class).watermark()).subscribe(callback);
    }
}
