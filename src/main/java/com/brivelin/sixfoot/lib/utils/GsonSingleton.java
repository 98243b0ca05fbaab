/*
 * Shares one Gson instance, created at class load, for serialization across the app.
 */
package com.brivelin.sixfoot.lib.utils;

import com.google.gson.Gson;

public class GsonSingleton {
    
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

}
