// Stand-in for ParamCodec (com.coke, the ad SDK's native parameter codec, not available): encodes
// text as URL-safe Base64 of its UTF-8 bytes and decodes it back; a parameter map is encoded value
// by value, and an encoded query string ("k=v&k2=v2", each value encoded) decodes to its map.
package com.coke;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ParamCodec {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private ParamCodec() {
    }

    public static String encode(String plainText) {
        if (plainText == null) return null;
        return Base64.encodeToString(plainText.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    public static String decode(String encodedParam) {
        if (encodedParam == null) return null;
        try {
            return new String(Base64.decode(encodedParam, FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Map<String, String> encodeParams(Map<String, String> rawParams) {
        Map<String, String> result = new LinkedHashMap<>();
        if (rawParams == null) return result;
        for (Map.Entry<String, String> e : rawParams.entrySet()) result.put(e.getKey(), encode(e.getValue()));
        return result;
    }

    public static Map<String, String> decodeParams(String encodedParams) {
        Map<String, String> result = new LinkedHashMap<>();
        if (encodedParams == null || encodedParams.isEmpty()) return result;
        for (String pair : encodedParams.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            result.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return result;
    }
}
