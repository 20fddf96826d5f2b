package com.telvolio.webapp.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves images from URLs (or "data:image/...;base64," text) on a worker thread; the results come to
 * the DownloadCallback on the main thread.
 */
public class ImageDownloader {

    public interface DownloadCallback {
        /** The saved image's path; "" when it could not be saved. */
        void getDownPath(String path);

        /** After downloadImages: the paths of the images that were saved, in order. */
        void onDownPath(List<String> paths);
    }

    /**
     * Saves one image as dir/name; an empty dir means the Pictures folder, an empty name the one
     * DownloadDirUtils.getImageFile gives. With overwrite false a file already there is kept and used.
     */
    public static void downloadImage(final boolean overwrite, final String url, final String dir, final String name,
                                     final DownloadCallback callback) {
        // Each call gets its own thread. The result always comes back on the main thread, "" on
        // any failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = save(overwrite, url, dir, name);
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.getDownPath(path);
                    }
                });
            }
        }).start();
    }

    /** Saves each image into dir (see downloadImage), one after the other. */
    public static void downloadImages(final String[] urls, final String dir, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is handed to the main thread only after the loop has finished adding to
                // it.
                final List<String> paths = new ArrayList<>();
                for (String url : urls) {
                    final String path = save(true, url, dir, null);
                    // A failed image still reaches getDownPath as "" but is left out of paths. So
                    // paths can be shorter than urls, and their positions need not line up.
                    if (!TextUtils.isEmpty(path)) {
                        paths.add(path);
                    }
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.getDownPath(path);
                        }
                    });
                }
                // This is posted after every getDownPath from the loop. The Handler runs posts in
                // order, so onDownPath always comes last.
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownPath(paths);
                    }
                });
            }
        }).start();
    }

    /**
     * Saves the next advert's image as dir/name and records its path under "advName", where the splash
     * looks for it; a failed download removes the record.
     */
    public static void download(final Context context, String url, String name, String dir) {
        // overwrite is true, so a new advert image replaces a file of the same name.
        downloadImage(true, url, dir, name, new DownloadCallback() {
            @Override
            public void getDownPath(String path) {
                if (TextUtils.isEmpty(path)) {
                    SpUtils.remove(context, "advName");
                } else {
                    SpUtils.put(context, "advName", path);
                }
            }

            @Override
            public void onDownPath(List<String> paths) {
            }
        });
    }

    private static String save(boolean overwrite, String url, String dir, String name) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The default folder and name come from the URL. A non-empty dir or name replaces only its
        // own part.
        File image = DownloadDirUtils.getImageFile(url);
        File file = new File(TextUtils.isEmpty(dir) ? image.getParentFile() : new File(dir),
                TextUtils.isEmpty(name) ? image.getName() : name);
        // An existing file is returned as it is, without any network access.
        if (!overwrite && file.exists()) {
            return file.getAbsolutePath();
        }
        file.getParentFile().mkdirs();
        try {
            // data: URLs are decoded locally instead of fetched.
            if (url.startsWith("data:image/")) {
                CommonUtils.saveBase64Image(url, file.getAbsolutePath());
            } else {
                copy(url, file);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("image " + url + " not saved: " + e);
            // A partly written file is removed, so a later call with overwrite false does not take
            // it as saved.
            file.delete();
            return "";
        }
    }

    private static void copy(String url, File file) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // Both the connect timeout and each read wait at most 10 s.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Any HTTP status other than 200 fails, so no error page is written as the image. Non-HTTP
        // connections have no status and are copied as they are.
        if (connection instanceof HttpURLConnection
                && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
        }
        DownloadDirUtils.write(connection.getInputStream(), file);
    }
}
