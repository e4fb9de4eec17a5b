/*
 * Value object pairing a list of sensor type ids with the listener for them; equality and hash use
 * both fields, so instances can serve as map or set keys.
 */
package app.sensor;

import android.hardware.SensorEventListener;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata
public final class SensorModel {
    /**
     * Stored as given without copying, so changing the list afterwards changes equals and
     * hashCode.
     */
    public final List<Integer> sensorTypes;
    public final SensorEventListener listener;

    public SensorModel(List<Integer> sensorType, SensorEventListener listener) {
        Intrinsics.checkNotNullParameter(sensorType, "sensorType");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.sensorTypes = sensorType;
        this.listener = listener;
    }

    public final SensorEventListener getListener() {
        return this.listener;
    }

    public final List<Integer> getSensorTypes() {
        return this.sensorTypes;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SensorModel)) {
            return false;
        }
        SensorModel sensorModel = (SensorModel) obj;
        return Intrinsics.areEqual(this.sensorTypes, sensorModel.sensorTypes) && Intrinsics.areEqual(this.listener, sensorModel.listener);
    }

    @Override
    public int hashCode() {
        // Matches equals: 31 times the list hash plus the listener hash.
        return this.listener.hashCode() + (this.sensorTypes.hashCode() * 31);
    }

    @Override
    public String toString() {
        return "SensorModel(sensorType=" + this.sensorTypes + ", listener=" + this.listener + ")";
    }
}
