// Part of the stand-in for the QR code module (com.momo.zxing), which is not served: decodes the QR code in
// an image given by URL (http/https/file, or a data: URL) and broadcasts its text (see QrDecoder).
package com.momo.zxing.utils;

import android.app.Activity;
import android.util.Base64;

import java.net.URL;

public class LongClickImage {

    public static void setImageUrl(Activity activity, final String url) {
        QrDecoder.decodeAndSend(activity, new QrDecoder.ImageSource() {
            @Override
            public byte[] open() throws Exception {
                if (url.startsWith("data:")) {
                    return Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
                }
                return QrDecoder.read(new URL(url).openStream());
            }
        });
    }
}
