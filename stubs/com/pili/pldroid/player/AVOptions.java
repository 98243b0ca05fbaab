/*
 * Stand-in for PLDroidPlayer (com.pili.pldroid.player, Qiniu's player SDK; a vendor library that can't be had
 * here), as far as the project's copy of its engine front end (com.qiniu.qplayer.mediaEngine.MediaPlayer) calls it.
 * The player's options by key (mediacodec, timeout, cache-dir, ...); the caller reads them.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Object> values = new HashMap<>();

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public int getInteger(String key) {
        return (Integer) values.get(key);
    }

    public int getIntegerOrDefault(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public byte[] getByteArray(String key) {
        return (byte[]) values.get(key);
    }
}
