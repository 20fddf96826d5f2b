// Part of the stand-in for the QR code module (com.momo.zxing), which is not served: decodes a QR code (or
// a barcode) in an image with zxing core and hands the text on as the module's "LongClickImage" local
// broadcast ("result" extra), which the web page screen listens for.
package com.momo.zxing.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

class QrDecoder {
    static final String ACTION = "com.momo.zxing.utils.LongClickImage";

    /** Returns the text of the code in the image, or null when there is none. */
    static String decode(byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Reads and decodes off the main thread, then broadcasts the text or shows a toast. */
    static void decodeAndSend(final Activity activity, final ImageSource source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    text = decode(source.open());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = text;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            Toast.makeText(activity, "未识别到二维码", Toast.LENGTH_SHORT).show();
                        } else {
                            LocalBroadcastManager.getInstance(activity)
                                    .sendBroadcast(new Intent(ACTION).putExtra("result", result));
                        }
                    }
                });
            }
        }).start();
    }

    interface ImageSource {
        byte[] open() throws Exception;
    }
}
