package com.brivelin.sixfoot.utils;

import com.brivelin.sixfoot.lib.utils.GsonSingleton;

/**
 * JSON text of an object, for request bodies (the app's shared Gson).
 */
public class GsonQuick {

    public static String toJson(Object object) {
        return GsonSingleton.getGson().toJson(object);
    }
}
