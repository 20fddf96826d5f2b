package com.telvolio.webapp.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serializable models (the saved advert, the open counter) as text for SharedPreferences: Java
 * serialization, Base64-encoded.
 */
public class JsonUtils {

    /**
     * object must be Serializable, otherwise writeObject throws NotSerializableException, which is
     * an IOException.
     */
    public static String serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        try {
            out.writeObject(object);
        } finally {
            // Closing flushes the stream's buffered data, so bytes must be taken only after close
            // or the tail is lost.
            out.close();
        }
        // NO_WRAP keeps the text on one line, and deserialize decodes it with the same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /** The object serialize wrote; IOException for text it did not write. */
    public static Object deserialize(String text) throws IOException {
        byte[] bytes;
        try {
            // Bad Base64 throws IllegalArgumentException. It is turned into an IOException, so
            // callers handle a single type.
            bytes = Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }
}
