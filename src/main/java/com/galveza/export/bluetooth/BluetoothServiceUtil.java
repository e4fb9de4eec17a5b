package com.galveza.export.bluetooth;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;

/**
 * Pages and service of the Bluetooth module (ARouter group "/bluetooth"). Without the module the
 * service is null and the degrade service reports the missing plugin for the pages.
 */
public class BluetoothServiceUtil {

    private static final String PATH_SERVICE = "/bluetooth/api/IBluetoothService";
    private static final String PATH_SEARCH = "/bluetooth/BluetoothSearchActivity";
    private static final String PATH_SENSOR_SEARCH = "/bluetooth/SensorBluetoothSearchActivity";

    public static IBluetoothService getBluetoothService() {
        return (IBluetoothService) ARouter.getInstance().build(PATH_SERVICE).navigation();
    }

    /**
     * Opens the beacon search of the space entId; a tapped device starts a trace.
     */
    public static void navigateBluetoothSearch(String entId) {
        ARouter.getInstance().build(PATH_SEARCH)
                .withString("entId", entId)
                .navigation();
    }

    /**
     * Opens the beacon search as a picker: a tapped device is returned ("macId", "shujuyuan",
     * "qiyemingcheng", "shebeimingcheng") to the callback.
     */
    public static void navigateBluetoothSearch(Context context, String entId, RxResultCallback callback) {
        Postcard postcard = ARouter.getInstance().build(PATH_SEARCH)
                .withString("entId", entId)
                .withBoolean("searchType", true);
        start(context, postcard, callback);
    }

    /**
     * Opens the sensor search; the read payload comes back as the byte array extra "content".
     */
    public static void navigateSensorBluetoothSearch(Context context, RxResultCallback callback) {
        start(context, ARouter.getInstance().build(PATH_SENSOR_SEARCH), callback);
    }

    private static void start(Context context, Postcard postcard, RxResultCallback callback) {
        if (context instanceof FragmentActivity) {
            RxResult.in((FragmentActivity) context).start(postcard, callback);
        } else if (context != null) {
            postcard.navigation(context);
        } else {
            postcard.navigation();
        }
    }
}
