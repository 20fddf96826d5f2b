package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage access for saving, scanning and uploading images (requests 121/1210, 122/1220, 124/1240).
 */
public class PermissionUtils {

    /**
     * True when storage access is held. Otherwise, with request true, asks for it as requestCode, or —
     * after the user chose "don't ask again" — offers the app's settings page, which returns as settingsCode.
     */
    public static boolean checkPermission(final Activity activity, boolean request, int requestCode, final int settingsCode) {
        List<String> missing = missing(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
        if (missing.isEmpty()) {
            return true;
        }
        if (request) {
            // This key records that the system dialog was shown before. Before the first request,
            // shouldShowRequestPermissionRationale is also false, so without the key the first
            // attempt would go straight to settings.
            boolean asked = !TextUtils.isEmpty((String) SpUtils.get(activity, AppConfig.STORAGE_PERMISSION_KEY, ""));
            // Only the first missing permission is checked for a rationale.
            if (asked && !ActivityCompat.shouldShowRequestPermissionRationale(activity, missing.get(0))) {
                showSettingsDialog(activity, activity.getString(R.string.utils_permission_storage), settingsCode);
            } else {
                // The key is set before asking, so the next refusal with "don't ask again" leads
                // to the settings dialog.
                SpUtils.put(activity, AppConfig.STORAGE_PERMISSION_KEY, "1");
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
            }
        }
        // This is also false while a request is open. The answer arrives through the activity's
        // permission result under requestCode.
        return false;
    }

    /**
     * The permissions not yet held. Storage permissions this Android no longer grants count as held:
     * writing needs none from Android 10, reading none from Android 13.
     */
    static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // && binds tighter than ||, so this reads (WRITE and Android 10+) or (READ and Android
            // 13+).
            boolean unneeded = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
            // Unneeded permissions are never checked, so they never show up as missing on those
            // versions.
            if (!unneeded && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Tells the user what was refused and offers the app's settings page (result as requestCode; -1 none). */
    static void showSettingsDialog(final Activity activity, String what, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.utils_permission_denied, what))
                .setNegativeButton(R.string.utils_permission_cancel, null)
                .setPositiveButton(R.string.utils_permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // The result returns through onActivityResult with requestCode. A negative
                        // code such as -1 starts the screen with no result.
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .show();
    }
}
