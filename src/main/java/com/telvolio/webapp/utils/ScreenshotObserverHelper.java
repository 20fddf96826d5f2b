package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.telvolio.webapp.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * Watches for screenshots while the page listens: each new one posts EventBusMessage "screenshotTaken"
 * with the image path as object (null on Android 14+, which reports the capture without its file).
 */
public class ScreenshotObserverHelper {

    public static ContentObserver register(Activity activity) {
        ScreenshotObserver observer = new ScreenshotObserver(activity);
        // notifyForDescendants is true, so changes to single image URIs under this collection are
        // reported too.
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        // Android 14 API. captureCallback is held as Object so this class still loads where
        // ScreenCaptureCallback does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            observer.captureCallback = new Activity.ScreenCaptureCallback() {
                @Override
                public void onScreenCaptured() {
                    post(null);
                }
            };
            // Registering throws when the DETECT_SCREEN_CAPTURE permission is not held. The media
            // store observer keeps working without it.
            try {
                activity.registerScreenCaptureCallback(activity.getMainExecutor(), (Activity.ScreenCaptureCallback) observer.captureCallback);
            } catch (RuntimeException e) {
                LogUtils.e("screen capture callback not registered: " + e);
                observer.captureCallback = null;
            }
        }
        return observer;
    }

    public static void unregister(ContentResolver resolver, ContentObserver observer) {
        resolver.unregisterContentObserver(observer);
        // The capture callback must be unregistered on the same activity it was registered with,
        // which the observer keeps.
        if (observer instanceof ScreenshotObserver && ((ScreenshotObserver) observer).captureCallback != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ScreenshotObserver screenshotObserver = (ScreenshotObserver) observer;
            screenshotObserver.activity.unregisterScreenCaptureCallback((Activity.ScreenCaptureCallback) screenshotObserver.captureCallback);
        }
    }

    private static void post(String path) {
        EventBusMessage message = new EventBusMessage();
        message.flag1 = "screenshotTaken";
        message.setObject(path);
        EventBus.getDefault().post(message);
    }

    private static class ScreenshotObserver extends ContentObserver {
        private final Activity activity;
        /**
         * Only images added after this moment count, so older screenshots are never reported.
         */
        private final long since = System.currentTimeMillis();
        private Object captureCallback;
        private String lastPath;

        ScreenshotObserver(Activity activity) {
            // onChange and its media store query run on the main thread.
            super(MainThreadHandler.getInstance());
            this.activity = activity;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String path = newestScreenshot();
            // One screenshot can cause several change reports. lastPath makes sure each path is
            // posted once.
            if (path != null && !path.equals(lastPath)) {
                lastPath = path;
                post(path);
            }
        }

        /** The newest image in the media store, when it was added since registering and looks like a screenshot. */
        private String newestScreenshot() {
            Cursor cursor = null;
            try {
                cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                // DATA can be null; such an image is not treated as a screenshot.
                String path = cursor.getString(0);
                // DATE_ADDED is in seconds, so it is multiplied into ms. The 1000 ms allowance
                // covers that rounding: registered at 12,345,678 ms, an image stamped 12,345 s
                // (12,345,000 ms) still counts.
                long added = cursor.getLong(1) * 1000;
                // Locale.US makes lower-casing independent of the device locale. The Chinese words
                // are not affected by it.
                String lower = path == null ? "" : path.toLowerCase(Locale.US);
                boolean screenshot = lower.contains("screenshot") || lower.contains("截屏") || lower.contains("截图");
                return screenshot && added >= since - 1000 ? path : null;
            } catch (RuntimeException e) {
                LogUtils.e("screenshot lookup failed: " + e);
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
