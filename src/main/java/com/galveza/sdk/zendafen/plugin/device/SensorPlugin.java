/*
 * Bridges web-page requests to start or stop a sensor through the shared AYSensorManager singleton
 * and keeps that sensor in step with the host activity's lifecycle. Each instance is bound to one
 * action at construction, and execute branches on that stored action, not on the action argument
 * it is handed. Only a start-action instance built with an AppCompatActivity observes the
 * lifecycle: it re-registers on resume if the manager still reports the host enabled, unregisters
 * on pause, and calls clearAll on destroy. The web container recorded by execute is what lets
 * lifecycle callbacks post work to the main thread, so they skip that work until execute has run
 * once.
 */
package com.galveza.sdk.zendafen.plugin.device;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.sdk.zendafen.sensor.AYSensorManager;

import java.util.Objects;

import app.webbridge.BridgeDefaults;
import app.theme.res.StringRes;
import app.sensor.SensorModel;
import app.common.util.resource.ResourceStrings;

public class SensorPlugin implements IBridgePlugin, LifecycleEventObserver {

    /**
     * Result of the last registerSensor call made from execute; it is only refreshed when the
     * manager has no listener for the host, so a repeated start reports the earlier outcome.
     */
    private boolean hasSensor;
    private final Context context;
    private final String action;
    private IBridgeWebView webContainer;
    private int sensorEventCount;
    private SensorModel sensorModel;

    public SensorPlugin(Context context, String action) {
        this.context = context;
        this.action = action;
        addLifecycleObserver();
    }

    private void addLifecycleObserver() {
        // Only a start-action instance with an AppCompatActivity context joins the lifecycle; any
        // other instance never receives onStateChanged.
        if (!isSensorHostEnable() || !(context instanceof AppCompatActivity)) {
            return;
        }
        ((AppCompatActivity) context).getLifecycle().addObserver(this);
    }

    private boolean isSensorHostEnable() {
        return Objects.equals(action, START_ACTION);
    }

    @Override
    public boolean execute(IBridgeWebView webCotainer, String action, String params, IBridgeCallback callback) {
        setWebContainer(webCotainer);
        if (Objects.equals(this.action, START_ACTION)) {
            // Marking the host enabled before registering is what lets a later ON_RESUME
            // re-register it; the stop branch clears the flag so resume leaves the sensor off.
            AYSensorManager.Companion.getInstance().setEnabled(getSensorHost(), true);
            if (!AYSensorManager.Companion.getInstance().hasListener(getSensorHost())) {
                hasSensor = AYSensorManager.Companion.getInstance().registerSensor(getSensorHost(), getSensorModel());
            }
            if (hasSensor) {
                if (callback != null) {
                    callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
                }
            } else {
                if (callback != null) {
                    // Failure is reported as code 102 with the localized error message followed by
                    // a fixed suffix.
                    callback.onError(102, ResourceStrings.getString(StringRes.ERROR_MESSAGE) + "300006");
                }
            }
        } else if (Objects.equals(this.action, STOP_ACTION)) {
            AYSensorManager.Companion.getInstance().setEnabled(getSensorHost(), false);
            AYSensorManager.Companion.getInstance().unregisterSensor(getSensorHost());
            if (callback != null) {
                callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
            }
        } else {
            // Any other stored action still reports success with empty params.
            if (callback != null) {
                callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
            }
        }
        // Returns true on every branch.
        return true;
    }

    public SensorModel getSensorModel() {
        return this.sensorModel;
    }

    public int getSensorEventCount() {
        return this.sensorEventCount;
    }

    public String getSensorHost() {
        return "";
    }

    public IBridgeWebView getWebContainer() {
        return this.webContainer;
    }

    private void removeLifecycleObserver() {
        if (!isSensorHostEnable() || !(context instanceof AppCompatActivity)) {
            return;
        }
        ((AppCompatActivity) context).getLifecycle().removeObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                if (!AYSensorManager.Companion.getInstance().isEnabled(getSensorHost())) {
                    return;
                }
                // A null container means execute has not run yet, so re-registration is skipped.
                if (getWebContainer() != null) {
                    IBridgeWebViewKt.runOnMain(getWebContainer(), () -> {
                        if (!AYSensorManager.Companion.getInstance().hasListener(getSensorHost())) {
                            AYSensorManager.Companion.getInstance().registerSensor(getSensorHost(), getSensorModel());
                        }
                    });
                }
                break;
            case ON_DESTROY:
                // Calls clearAll on the shared manager, then detaches this observer so no further
                // events arrive.
                AYSensorManager.Companion.getInstance().clearAll();
                removeLifecycleObserver();
                break;
            case ON_PAUSE:
                // Unregistering is likewise skipped when execute has never stored a container.
                if (getWebContainer() != null) {
                    IBridgeWebViewKt.runOnMain(getWebContainer(), () -> {
                        AYSensorManager.Companion.getInstance().unregisterSensor(getSensorHost());
                    });
                }
                break;
        }
    }

    public void setSensorEventCount(int sensorEventCount) {
        this.sensorEventCount = sensorEventCount;
    }

    public void setSensorModel(SensorModel sensorModel) {
        this.sensorModel = sensorModel;
    }

    public void setWebContainer(IBridgeWebView webContainer) {
        this.webContainer = webContainer;
    }

    public static final String START_ACTION = "startAction";
    public static final String STOP_ACTION = "stopAction";
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
