/*
 * Keeps Android sensor listener registrations and an on/off flag for each host string, using the
 * system SensorManager taken from the application context at construction. registerSensor records
 * a host's SensorModel and registers its listener for each of the model's sensor types.
 * unregisterSensor reverses that and drops the entry, and clearAll does this for every host before
 * emptying both maps. The enabled flags are separate from registration, and only isEnabled and
 * setEnabled touch them. The instance is reached through Companion.getInstance, which goes through
 * SingletonHolder.
 */
package com.galveza.sdk.zendafen.sensor;

import android.content.Context;
import android.hardware.SensorManager;

import app.sensor.SensorModel;
import app.util.AppContextHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * desc   : 管理生命周期的传感器
 */
public final class AYSensorManager {
    /**
     * Set by the first constructor run, and any later construction throws, so callers must go
     * through Companion.getInstance.
     */
    public static boolean instantiated;
    public static final Companion Companion = new Companion();
    public SensorManager sensorManager;

    public AYSensorManager() {
        // Only one instance may ever be created
        if (instantiated) {
            throw new RuntimeException("The AYSensorManager instance is being attacked!");
        } else {
            instantiated = true;
        }
        // getSystemService may return null, and registerSensor and unregisterSensor check for that
        // before using it.
        sensorManager = (SensorManager) AppContextHolder.getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public Map<String, Boolean> sensorEnabled = new LinkedHashMap<>();
    public Map<String, SensorModel> sensorListeners = new LinkedHashMap<>();

    public final boolean isEnabled(String sensorHost) {
        Boolean isEnabled = sensorEnabled.get(sensorHost);
        // An unknown host maps to null, which reads as disabled instead of failing when unboxed.
        return isEnabled != null && isEnabled;
    }

    public final void setEnabled(String sensorHost, boolean isEnabled) {
        sensorEnabled.put(sensorHost, isEnabled);
    }

    public final void clearAll() {
        // Iterates over a copy because unregisterSensor removes entries from sensorListeners;
        // removing from the live map while walking it would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, SensorModel>> iterator = new ArrayList<>(sensorListeners.entrySet()).iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SensorModel> sensorModel = iterator.next();
            unregisterSensor(sensorModel.getKey());
        }
        sensorEnabled.clear();
        sensorListeners.clear();
    }

    public final boolean hasListener(String sensorHost) {
        return sensorListeners.get(sensorHost) != null;
    }

    public final boolean registerSensor(String sensorHost, SensorModel sensorModel) {
        boolean isRegiste = false;
        if (sensorModel != null) {
            // Stored before registering, so unregisterSensor can still undo it later even when
            // registration fails.
            sensorListeners.put(sensorHost, sensorModel);
            for (Integer sensorType : sensorModel.getSensorTypes()) {
                if (sensorManager != null) {
                    // Each pass overwrites the result, so only the last sensor type counts: with
                    // two types where the first registers and the second fails, false is returned.
                    // A null model returns false and stores nothing, and an empty type list stores
                    // the entry but returns false.
                    isRegiste = sensorManager.registerListener(
                            sensorModel.getListener(),
                            sensorManager.getDefaultSensor(sensorType),
                            SensorManager.SENSOR_DELAY_NORMAL
                    );
                }
            }
        }
        return isRegiste;
    }

    public final void unregisterSensor(String sensorHost) {
        SensorModel sensorModel = sensorListeners.get(sensorHost);
        if (sensorModel != null) {
            if (sensorManager != null) {
                for (Integer sensorType : sensorModel.getSensorTypes()) {
                    sensorManager.unregisterListener(
                            sensorModel.getListener(),
                            sensorManager.getDefaultSensor(sensorType)
                    );
                }
            }
            // The entry is removed even when sensorManager is null, and an unknown host changes
            // nothing.
            sensorListeners.remove(sensorHost);
        }
    }

    public static final class SingletonHolder {
        public static final SingletonHolder HOLDER = new SingletonHolder();
        /**
         * Built during SingletonHolder's class initialization, which the JVM runs once and
         * thread-safely on first access.
         */
        public static final AYSensorManager INSTANCE = new AYSensorManager();

        public final AYSensorManager getInstance() {
            return INSTANCE;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final AYSensorManager getInstance() {
            return SingletonHolder.HOLDER.getInstance();
        }
    }

}
