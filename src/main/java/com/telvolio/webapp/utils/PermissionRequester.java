package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.telvolio.webapp.browser.listeners.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions for the page's features and reports the answer to a PermissionListener
 * by request code.
 */
public class PermissionRequester {

    /**
     * Calls listener.onGranted(requestCode) at once when everything is held, else asks the user; the
     * activity then passes the answer to handleResult. Safe to call from the page bridge's thread.
     */
    public void request(final Activity activity, String[] permissions, final PermissionListener listener, final int requestCode) {
        // The check runs on the caller's thread. The request and the listener call are posted, so
        // both always run on the main thread.
        final List<String> missing = PermissionUtils.missing(activity, permissions);
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (missing.isEmpty()) {
                    listener.onGranted(requestCode);
                } else {
                    ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
                }
            }
        });
    }

    /** onGranted when every asked permission was granted; onDenied with the refused ones otherwise (all of them when the request was cancelled). */
    public void handleResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // If grantResults is shorter than permissions, the permissions without a result count
            // as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty permissions array leads to onDenied with an empty list, never to onGranted.
        if (denied.isEmpty() && permissions.length > 0) {
            listener.onGranted(requestCode);
        } else {
            listener.onDenied(denied, requestCode);
        }
    }

    /** Says the feature needs the named permission and offers the app's settings page. */
    public static void showDenied(Activity activity, String permissionName, int requestCode) {
        // permissionName is inserted into the dialog's message.
        PermissionUtils.showSettingsDialog(activity, permissionName, requestCode);
    }
}
