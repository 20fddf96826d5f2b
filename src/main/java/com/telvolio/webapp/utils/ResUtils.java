package com.telvolio.webapp.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Resources named by the config at run time. A name may carry a file extension ("guide1.png").
 */
public class ResUtils {

    /** The drawable, or else mipmap, with this name; -1 when there is none. */
    public static int getResourceId(Context context, String name) {
        int id = find(context, name, "drawable");
        // A drawable wins over a mipmap of the same name.
        return id != -1 ? id : find(context, name, "mipmap");
    }

    /** The raw resource (audio) with this name; -1 when there is none. */
    public static int getRawResId(Context context, String name) {
        return find(context, name, "raw");
    }

    /** The string resource with this name; "" when there is none. */
    public static String getString(Context context, String name) {
        int id = find(context, name, "string");
        return id == -1 ? "" : context.getString(id);
    }

    private static int find(Context context, String name, String type) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        String bare = name.trim();
        // The test is > 0, so a name that starts with its only dot, like ".png", is kept whole.
        // Only the last extension is cut: "a.b.png" becomes "a.b".
        if (bare.lastIndexOf('.') > 0) {
            bare = bare.substring(0, bare.lastIndexOf('.'));
        }
        // getIdentifier returns 0 when nothing is found. That becomes -1 here, the value every
        // caller checks.
        int id = context.getResources().getIdentifier(bare, type, context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
