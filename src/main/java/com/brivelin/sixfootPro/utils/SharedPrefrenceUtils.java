/*
 * Reads and writes app settings in one private preferences file through static helpers that each
 * take a Context. Every writer commits with apply(), which updates memory at once and writes the
 * file in the background. Objects go through Java serialization and Base64 text, and getObject
 * reverses the same steps. A stored class must therefore stay serialization-compatible to be read
 * back.
 */
package com.brivelin.sixfootPro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * App settings kept in one preferences file: flags, numbers, texts and Serializable objects
 * (stored as Base64 of their serialized form).
 */
public class SharedPrefrenceUtils {

    private static final String FILE_NAME = "sixfoot_settings";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context makes every Context a caller passes reach the same
        // file.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * Stores a Serializable object; null removes the key.
     */
    public static void putObject(Context context, String key, Object object) {
        if (object == null) {
            prefs(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the text on one line and matches the flag that getObject decodes with.
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // When serialization fails nothing is written, so any earlier value under the key
            // stays.
            e.printStackTrace();
        }
    }

    /**
     * The object stored under key, or null when there is none or it can't be read back.
     */
    public static Object getObject(Context context, String key) {
        String stored = prefs(context).getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            // Text that is not a Base64 serialized object, or a class that no longer deserializes,
            // ends in the catch below and returns null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
