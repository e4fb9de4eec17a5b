/*
 * Streams compass heading to the web page as bridge events. One SensorModel listens to both the
 * accelerometer and the magnetometer, and onSensorChanged keeps the latest three values of each in
 * gData and mData. Each event from either sensor recomputes the rotation matrix and orientation
 * from both arrays, and every seventh event, counted across both sensors, sends the heading in
 * degrees. register installs a start plugin with the web view's context and a stop plugin with a
 * null context.
 */
package com.galveza.sdk.zendafen.plugin.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import app.sensor.SensorModel;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

public final class CompassSensorPlugin extends SensorPlugin implements SensorEventListener {

    public final static CompassSensorPlugin.Companion Companion = new CompassSensorPlugin.Companion();
    public static final String START_COMPASS_PLUGIN_NAME = "startCompass";
    public static final String STOP_COMPASS_PLUGIN_NAME = "stopCompass";
    public static final String PLUGIN_HOST = "CompassSensorPlugin";

    public static final String EVENT_NAME = "CompassChange";
    /**
     * Latest accelerometer values; all zero until the first accelerometer event.
     */
    private float[] gData = new float[3]; // 加速计

    /**
     * Latest magnetometer values; all zero until the first magnetometer event.
     */
    private float[] mData = new float[3]; // 地磁场

    /**
     * 4x4 form of the rotation matrix; getRotationMatrix and getOrientation accept a length of 9
     * or 16.
     */
    private float[] rRotationMatrix = new float[16];
    private float[] iRotationMatrix = new float[16];
    /**
     * Azimuth, pitch and roll in radians, filled by getOrientation; only index 0 is sent.
     */
    private float[] orientation = new float[3];
    public final static int MAX_SENSOR_EVENT_COUNT = 5;

    private void initSensorModel() {
        SensorModel sensorModel = new SensorModel(CollectionsKt.listOf(new Integer[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}), this);
        this.setSensorModel(sensorModel);
    }

    public CompassSensorPlugin(Context context, String action) {
        super(context, action);
        initSensorModel();
    }

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }


    @Override
    public String getSensorHost() {
        return PLUGIN_HOST;
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (event != null) {
                float[] data = null;
                // Events from any other sensor type return early and leave the counter unchanged.
                switch (event.sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER:
                        data = gData;
                        break;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        data = mData;
                        break;
                    default:
                        return;
                }
                // Only the first three values are copied, so each event must carry at least three.
                for (int i = 0; i < 3; i++) {
                    data[i] = event.values[i];
                }
                // Uses the latest reading of both sensors, so until each has reported once one
                // input is still all zeros.
                SensorManager.getRotationMatrix(rRotationMatrix, iRotationMatrix, gData, mData);
                SensorManager.getOrientation(rRotationMatrix, orientation);
                // Shared count: with readings from both sensors arriving, the seven events per
                // dispatch come from both streams together, not per sensor.
                int count = getSensorEventCount();
                setSensorEventCount(count + 1);
                if (count > MAX_SENSOR_EVENT_COUNT) {
                    setSensorEventCount(0);
                    // 57.29578 is 180/π, turning the azimuth from radians into degrees: an azimuth
                    // of 1.5708 gives about 90. The result lies between -180 and 180.
                    float direction = orientation[0] * 57.29578F;
                    // 这里返回方向
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("direction", Float.valueOf(direction));
                    IBridgeWebView webView = getWebContainer();
                    // With no web container, the heading is computed and dropped after the counter
                    // reset.
                    if (webView != null) {
                        IBridgeWebViewKt.dispatchEvent(webView, EVENT_NAME, jsonObject);
                    }
                }
            }
        } catch (JSONException e) {
            // Rethrows JSONException unchecked, as onSensorChanged cannot declare it.
            sneakyThrow(e);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // Rethrows the throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static final class Companion {

        private Companion() {
        }

        public final void register(IBridgeWebView webView) {

            Context context = null;
            if (webView != null) {
                context = IBridgeWebViewKt.getContext(webView);
            }

            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, START_COMPASS_PLUGIN_NAME, new CompassSensorPlugin(context, "startAction"));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView, STOP_COMPASS_PLUGIN_NAME, new CompassSensorPlugin(null, "stopAction"));
            }
        }

    }
}
