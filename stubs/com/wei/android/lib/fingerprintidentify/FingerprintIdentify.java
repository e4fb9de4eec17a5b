// Stand-in for com.wei.android.lib.fingerprintidentify's FingerprintIdentify (no registry serves
// the library): fingerprint identification with the platform's fingerprint API (through
// androidx.core's FingerprintManagerCompat, Android 6 and later), without a system dialog so the
// app shows its own. The vendor SDKs the library used for Android 5 devices are not here, so on
// Android 5 fingerprints are never available, whatever setSupportAndroidL says.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {
    private final Context context;
    private boolean supportAndroidL;
    private BaseFingerprint.ExceptionListener exceptionListener;
    private FingerprintManagerCompat manager;
    private boolean enabled;
    private CancellationSignal cancellation;

    public FingerprintIdentify(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Whether Android 5 devices may use their vendor fingerprint SDKs (none are present here). */
    public void setSupportAndroidL(boolean supportAndroidL) {
        this.supportAndroidL = supportAndroidL;
    }

    public void setExceptionListener(BaseFingerprint.ExceptionListener listener) {
        this.exceptionListener = listener;
    }

    /** Checks for a fingerprint sensor with at least one enrolled finger. */
    public void init() {
        try {
            manager = FingerprintManagerCompat.from(context);
            enabled = manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (Throwable e) {
            enabled = false;
            if (exceptionListener != null) {
                exceptionListener.onCatchException(e);
            }
        }
    }

    public boolean isFingerprintEnable() {
        return enabled;
    }

    /**
     * Listens for fingers until one matches, maxAvailableTimes reads have failed, or the sensor
     * reports an error. Callbacks arrive on the main thread.
     */
    public void startIdentify(final int maxAvailableTimes, final BaseFingerprint.IdentifyListener listener) {
        cancelIdentify();
        if (!enabled || manager == null) {
            listener.onFailed(false);
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellation = signal;
        FingerprintManagerCompat.AuthenticationCallback callback = new FingerprintManagerCompat.AuthenticationCallback() {
            private int failures;

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (finish(signal)) {
                    listener.onSucceed();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (signal.isCanceled()) {
                    return;
                }
                failures++;
                if (failures >= maxAvailableTimes) {
                    signal.cancel();
                    if (finish(signal)) {
                        listener.onFailed(false);
                    }
                } else {
                    listener.onNotMatch(maxAvailableTimes - failures);
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (signal.isCanceled() || !finish(signal)) {
                    return;
                }
                boolean locked = errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                        || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                if (locked && failures == 0) {
                    listener.onStartFailedByDeviceLocked();
                } else {
                    listener.onFailed(locked);
                }
            }
        };
        try {
            manager.authenticate(null, 0, signal, callback, new Handler(Looper.getMainLooper()));
        } catch (Throwable e) {
            cancellation = null;
            if (exceptionListener != null) {
                exceptionListener.onCatchException(e);
            }
            listener.onFailed(false);
        }
    }

    /** Stops listening; no callback follows. */
    public void cancelIdentify() {
        if (cancellation != null) {
            CancellationSignal signal = cancellation;
            cancellation = null;
            signal.cancel();
        }
    }

    /** Ends the identification behind signal; false when it was already ended or cancelled. */
    private boolean finish(CancellationSignal signal) {
        if (cancellation != signal) {
            return false;
        }
        cancellation = null;
        return true;
    }
}
