package com.telvolio.webapp.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Starts pickers for a browser and hands each result to the listener given at start. The
 * activity's result reaches {@link #run} through WebFragment.onActivityResult.
 */
public class ActivityResult {
    private static final int FIRST_REQUEST_CODE = 3000;
    private static final int LAST_REQUEST_CODE = 3999;

    private final Context context;
    private final SparseArray<ActivityResultListener> listeners = new SparseArray<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public ActivityResult(Context context) {
        this.context = context;
    }

    public void start(Intent intent, ActivityResultListener listener) {
        int requestCode = nextRequestCode;
        // Codes cycle through 3000 to 3999, so a code comes back after 1000 starts and replaces
        // any listener still waiting on it.
        nextRequestCode = requestCode == LAST_REQUEST_CODE ? FIRST_REQUEST_CODE : requestCode + 1;
        listeners.put(requestCode, listener);
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // No app handles the intent, so the listener is dropped and told at once of a cancel
            // with no data.
            listeners.remove(requestCode);
            listener.run(Activity.RESULT_CANCELED, null);
        }
    }

    public void run(int requestCode, int resultCode, Intent data) {
        ActivityResultListener listener = listeners.get(requestCode);
        if (listener != null) {
            // Removed before the call, so each listener runs at most once; unknown codes are
            // ignored.
            listeners.remove(requestCode);
            listener.run(resultCode, data);
        }
    }

    public interface ActivityResultListener {
        void run(int resultCode, Intent data);
    }
}
