/*
 * Starts QR code scanning and image decoding through a separate scanner library that it reaches
 * only by class name and reflection, so this code compiles and runs whether or not that library is
 * bundled. If a class or method is missing, the exception is printed and the call does nothing
 * else.
 */
package com.telvolio.webapp.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telvolio.kioygsf.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class QRCodeComponent {

    /**
     * 启动二维码扫描
     */
    public static void open(Activity currentActivity, String callbackName) {
        try {
            // Throws ClassNotFoundException when the scanner library is absent, so the intent is
            // never built for an activity that does not exist.
            Class.forName("com.momo.zxing.activity.CaptureActivity");
            Intent intent = new Intent();
            // The callback name goes to the capture activity as an extra, and the result comes
            // back to the caller's onActivityResult with request code 1000.
            intent.setClassName(currentActivity, "com.momo.zxing.activity.CaptureActivity");
            intent.putExtra("callback", callbackName);
            intent.putExtra("title", currentActivity.getResources().getString(R.string.activity_qrcode_title));
            intent.putExtra("rightText", currentActivity.getResources().getString(R.string.activity_qrcode_album));
            intent.putExtra("hint", currentActivity.getResources().getString(R.string.activity_qrcode_hint));
            currentActivity.startActivityForResult(intent, 1000);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 识别网络图片二维码
     */
    public static void image(Activity currentActivity, String url) {
        try {
            // Calls the static setImageUrl(Activity, String) on the library class; the null target
            // in invoke relies on that method being static.
            Class<?> mClass = Class.forName("com.momo.zxing.utils.LongClickImage");
            Method setImageUrl = mClass.getMethod("setImageUrl", Activity.class, String.class);
            setImageUrl.invoke(null,currentActivity,url);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * 识别本地图片二维码
     */
    public static void image(Activity currentActivity, Uri uri) {
        try {
            // Calls the static PhotoImage.setImageUri(Activity, Uri) by reflection to decode a
            // local image, in the same way as the network-image overload.
            Class<?> mClass = Class.forName("com.momo.zxing.utils.PhotoImage");
            Method setImageUri = mClass.getMethod("setImageUri", Activity.class, Uri.class);
            setImageUri.invoke(null,currentActivity,uri);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
