// Stand-in for the fingerprint identify library (com.jsyh.fingerpirnt), which is not served: identifies the user on
// the framework's FingerprintManager, allowing a given number of misses.
package com.jsyh.fingerpirnt;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.jsyh.fingerpirnt.base.BaseFingerprint;

@SuppressWarnings("deprecation")
public class FingerprintChecker {
    private final FingerprintManager manager;
    private final BaseFingerprint.ExceptionListener exceptionListener;
    private CancellationSignal cancellationSignal;

    public FingerprintChecker(Context context) {
        this(context, null);
    }

    public FingerprintChecker(Context context, BaseFingerprint.ExceptionListener exceptionListener) {
        this.manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        this.exceptionListener = exceptionListener;
    }

    /** True when the device has a fingerprint reader and at least one enrolled finger. */
    public boolean isSupported() {
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            onException(e);
            return false;
        }
    }

    public void startIdentify(final int maxAvailableTimes, final BaseFingerprint.IdentifyListener listener) {
        cancelIdentify();
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        try {
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                private int failedTimes;

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    finish(signal);
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    failedTimes++;
                    int availableTimes = maxAvailableTimes - failedTimes;
                    if (availableTimes > 0) {
                        listener.onNotMatch(availableTimes);
                    } else {
                        cancelIdentify();
                        listener.onFailed();
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (signal.isCanceled()) {
                        return;
                    }
                    finish(signal);
                    listener.onFailed();
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (RuntimeException e) {
            finish(signal);
            onException(e);
        }
    }

    public void cancelIdentify() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void finish(CancellationSignal signal) {
        if (cancellationSignal == signal) {
            cancellationSignal = null;
        }
    }

    private void onException(Throwable e) {
        if (exceptionListener != null) {
            exceptionListener.onException(e);
        }
    }
}
