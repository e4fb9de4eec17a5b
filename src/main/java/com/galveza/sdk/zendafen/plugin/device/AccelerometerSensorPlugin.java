/*
 * Streams accelerometer readings to the web page as bridge events. Each instance builds a
 * SensorModel for the accelerometer with itself as listener and hands it to the SensorPlugin base.
 * onSensorChanged counts events through the base class counter, and only on every seventh event
 * turns the reading into x, y, z JSON and dispatches it to the web container. register installs a
 * start plugin that carries the web view's context and a stop plugin built with a null context.
 */
package com.galveza.sdk.zendafen.plugin.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import app.sensor.SensorModel;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

public final class AccelerometerSensorPlugin extends SensorPlugin implements SensorEventListener {


    public final static AccelerometerSensorPlugin.Companion Companion = new AccelerometerSensorPlugin.Companion();
    public static final String START_ACCELEROMETER_PLUGIN_NAME = "startAccelerometer";

    public static final String STOP_ACCELEROMETER_PLUGIN_NAME = "stopAccelerometer";
    public static final String PLUGIN_HOST = "AccelerometerSensorPlugin";

    public static final String EVENT_NAME = "AccelerometerChange";
    /**
     * Throttle limit: an event is sent only once the count read before incrementing exceeds this
     * value.
     */
    public final static int MAX_SENSOR_EVENT_COUNT = 5;

    private void initSensorModel() {
        SensorModel sensorModel = new SensorModel(CollectionsKt.listOf(Sensor.TYPE_ACCELEROMETER), this);
        this.setSensorModel(sensorModel);
    }

    public AccelerometerSensorPlugin(Context context, String action) {
        super(context, action);
        initSensorModel();
    }


    @Override
    public String getSensorHost() {
        return PLUGIN_HOST;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (event != null) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // The count is read before it is incremented. Starting from 0, events take it
                    // to 1 through 6 without sending; the seventh event reads 6, which is above 5,
                    // so the count resets to 0 and a reading goes out, giving one dispatch per
                    // seven events.
                    int count = getSensorEventCount();
                    setSensorEventCount(count + 1);
                    if (count > MAX_SENSOR_EVENT_COUNT) {
                        setSensorEventCount(0);
                        float[] values = event.values;
                        JSONObject jsonObject = new JSONObject();
                        // Missing axes are filled with 0, so a one-value event with 9.8 yields x
                        // 9.8, y 0, z 0; an event with no values, or with more than three, sends
                        // all zeros.
                        switch (values.length) {
                            case 1:
                                jsonObject.put("x", Float.valueOf(values[0]));
                                jsonObject.put("y", 0);
                                jsonObject.put("z", 0);
                                break;
                            case 2:
                                jsonObject.put("x", Float.valueOf(values[0]));
                                jsonObject.put("y", Float.valueOf(values[1]));
                                jsonObject.put("z", 0);
                                break;
                            case 3:
                                jsonObject.put("x", Float.valueOf(values[0]));
                                jsonObject.put("y", Float.valueOf(values[1]));
                                jsonObject.put("z", Float.valueOf(values[2]));
                                break;
                            default:
                                jsonObject.put("x", 0);
                                jsonObject.put("y", 0);
                                jsonObject.put("z", 0);
                                break;
                        }
                        IBridgeWebView webView = getWebContainer();
                        // With no web container attached, the reading is built and dropped, but
                        // the counter has still been reset.
                        if (webView != null) {
                            IBridgeWebViewKt.dispatchEvent(webView, EVENT_NAME, jsonObject);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            // onSensorChanged cannot declare JSONException, so it is rethrown as is through
            // sneakyThrow.
            sneakyThrow(e);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    // Rethrows the throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased, so the compiler accepts throwing a checked
        // exception from a method that does not declare it.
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
                // The start plugin gets the web view's context, which may be null if getContext
                // returns null.
                IBridgeWebViewKt.registerPlugin(webView, START_ACCELEROMETER_PLUGIN_NAME, new AccelerometerSensorPlugin(context, "startAction"));
            }
            if (webView != null) {
                // The stop plugin is built with a null context and the "stopAction" action.
                IBridgeWebViewKt.registerPlugin(webView, STOP_ACCELEROMETER_PLUGIN_NAME, new AccelerometerSensorPlugin(null, "stopAction"));
            }
        }

    }
}
