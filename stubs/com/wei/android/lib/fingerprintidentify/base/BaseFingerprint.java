// Stand-in for FingerprintIdentify's BaseFingerprint listeners (no registry serves
// com.wei.android.lib:fingerprintidentify).
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {

    public interface IdentifyListener {
        void onSucceed();

        /** A finger was read but did not match; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** Identification ended without a match; isDeviceLocked when the sensor locked itself. */
        void onFailed(boolean isDeviceLocked);

        /** The sensor was already locked (too many failed tries) when identification started. */
        void onStartFailedByDeviceLocked();
    }

    public interface ExceptionListener {
        void onCatchException(Throwable exception);
    }
}
