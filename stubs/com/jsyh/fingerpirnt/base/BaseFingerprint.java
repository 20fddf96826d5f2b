// Stand-in for the fingerprint identify library (com.jsyh.fingerpirnt), which is not served: the listener types its
// checker reports through.
package com.jsyh.fingerpirnt.base;

public abstract class BaseFingerprint {

    /** An error of the fingerprint hardware or service that ends an identification. */
    public interface ExceptionListener {
        void onException(Throwable exception);
    }

    /** The outcome of one identification: a match, a miss with the tries left, or the end without a match. */
    public interface IdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed();
    }
}
