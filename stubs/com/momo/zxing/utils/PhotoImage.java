// Part of the stand-in for the QR code module (com.momo.zxing), which is not served: decodes the QR code in
// a picked photo (content or file Uri) and broadcasts its text (see QrDecoder).
package com.momo.zxing.utils;

import android.app.Activity;
import android.net.Uri;

public class PhotoImage {

    public static void setImageUri(final Activity activity, final Uri uri) {
        QrDecoder.decodeAndSend(activity, new QrDecoder.ImageSource() {
            @Override
            public byte[] open() throws Exception {
                return QrDecoder.read(activity.getContentResolver().openInputStream(uri));
            }
        });
    }

    /** Decodes on the calling thread; null when the photo cannot be read or holds no code. */
    public static String decode(Activity activity, Uri uri) {
        try {
            return QrDecoder.decode(QrDecoder.read(activity.getContentResolver().openInputStream(uri)));
        } catch (Exception e) {
            return null;
        }
    }
}
