package com.telvolio.webapp.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where downloads and saved images go, and the file behind a picked Uri. The shared Download and
 * Pictures folders take the app's own files without a storage permission from Android 11 on.
 */
public class DownloadDirUtils {

    public static File getDownloadDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir;
    }

    /**
     * A new file in the Pictures folder for an image URL or "data:image/..." text: the URL's own name
     * when it names an image, else "IMG_<time>" with the data's type (jpg by default).
     */
    public static File getImageFile(String imageUrl) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String name = imageUrl.startsWith("data:") ? null : Uri.parse(imageUrl).getLastPathSegment();
        if (name == null || !CommonUtils.isImageUrl(name)) {
            String type = "jpg";
            if (imageUrl.startsWith("data:image/") && imageUrl.indexOf(';') > 11) {
                type = imageUrl.substring(11, imageUrl.indexOf(';')).replace("jpeg", "jpg");
            }
            name = "IMG_" + System.currentTimeMillis() + "." + type;
        }
        return new File(dir, name);
    }

    /**
     * A readable file path for a picked Uri: a file Uri's own path, the media store's file, or else a
     * copy in the cache; "" when the content cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            LogUtils.debug("no file path for " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis()
                + (extension == null ? "" : "." + extension));
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
            write(in, file);
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            file.delete();
            return "";
        }
    }

    /** Copies the stream into the file and closes both. */
    static void write(InputStream in, File file) throws IOException {
        copy(in, new FileOutputStream(file));
    }

    /** Copies the stream into the other and closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
