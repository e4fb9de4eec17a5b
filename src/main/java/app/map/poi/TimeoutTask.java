/*
 * Ends a timed location request that ran too long. It stops the given client, shows a PopTip with
 * the location_timeout text and reports null to the listener, so listeners must accept a null
 * location. It runs on the Timer's background thread.
 */
package app.map.poi;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.kongzue.dialogx.dialogs.PopTip;

import java.util.TimerTask;

import app.theme.res.StringRes;

public final class TimeoutTask extends TimerTask {
    public final AMapLocationClient client;
    public final Context context;
    public final AMapLocationListener listener;

    public TimeoutTask(AMapLocationClient client, Context context, AMapLocationListener listener) {
        this.client = client;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        client.stopLocation();
        PopTip.show(context.getString(StringRes.location_timeout));
        listener.onLocationChanged(null);
    }

}
