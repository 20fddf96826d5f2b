package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files handed to other apps: installing a downloaded APK, making images small enough to upload,
 * and announcing saved images to the gallery.
 */
public class ApkInstallUtils {

    /** Longest side, in pixels, of images decoded for upload. */
    private static final int MAX_SIDE = 1920;

    /** Opens the installer for the APK (through the app's FileProvider from Android 7 on). */
    public static void install(Context context, File apk) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start it; the grant lets the installer read the
        // content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** The image at path, scaled down by powers of two until its longest side is at most 1920 px; null if it is no image. */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // E.g. 4000×3000: 4000/2 = 2000 is still over 1920, so inSampleSize ends at 4. An
        // unreadable file leaves outWidth at -1, which ends the loop at once.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A JPEG copy of the image in the cache, its quality lowered step by step until it is at most
     * maxSizeKb kilobytes (or quality 10 is reached); the original file when it cannot be decoded.
     */
    public static File compressImage(Context context, int maxSizeKb, String path) {
        Bitmap bitmap = decodeBitmap(path);
        if (bitmap == null) {
            return new File(path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Size is counted in whole kilobytes, so up to maxSizeKb·1024 + 1023 bytes passes. Quality
        // stops at 10 whatever the size, after at most nine passes.
        while (bytes.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bytes.writeTo(out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            LogUtils.e("compress failed: " + e);
            return new File(path);
        }
    }

    /** Asks the media scanner to add the saved file to the gallery. */
    public static void scanFile(Context context, String path) {
        // Uses the application context, so the scan does not hold on to an activity.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
