package com.brivelin.sixfoot.utils;

import com.google.gson.Gson;

/**
 * JSON text of an object, for request bodies.
 */
public class GsonQuick {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
