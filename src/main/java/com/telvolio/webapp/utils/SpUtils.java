package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

/**
 * The app's saved values, in one SharedPreferences file.
 */
public class SpUtils {

    static final String FILE_NAME = "share_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Saves a String, Integer, Boolean, Float or Long as itself, any other Serializable as its JsonUtils text. */
    public static void put(Context context, String key, Object value) {
        // Nothing is written when serializing fails: the method returns before apply.
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            try {
                editor.putString(key, JsonUtils.serialize(value));
            } catch (IOException e) {
                LogUtils.e("cannot save " + key + ": " + e);
                return;
            }
        }
        // apply writes to disk in the background. A get right after still sees the new value.
        editor.apply();
    }

    /** The saved value, read as defaultValue's type; defaultValue when none is saved. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        // The stored type must match the default's type, or SharedPreferences throws
        // ClassCastException. For example, a value saved as Integer and read with default ""
        // throws.
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any other default, null included, returns the raw stored value. For a Serializable saved
        // by put, that is its Base64 text, not the object; use getObject instead.
        return sp.contains(key) ? sp.getAll().get(key) : defaultValue;
    }

    /** An object saved by put as Serializable; null when none is saved or it cannot be read back. */
    public static Object getObject(Context context, String key) {
        String text = preferences(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // A plain string that serialize did not write fails to decode here and gives null.
            return JsonUtils.deserialize(text);
        } catch (IOException e) {
            LogUtils.e("cannot read " + key + ": " + e);
            return null;
        }
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
