/* Stand-in for the ad SDK's parameter codec (com.coke.ParamCodec, not served): the codec of its server's
 * request parameters. No SDK server is reached here, so values pass through unchanged. */
package com.coke;

import java.util.HashMap;
import java.util.Map;

public class ParamCodec {
    public static String encode(String plainText) {
        return plainText;
    }

    public static String decode(String encoded) {
        return encoded;
    }

    public static Map<String, String> encodeParams(Map<String, String> params) {
        return params;
    }

    public static Map<String, String> decodeParams(String encoded) {
        return new HashMap<>();
    }
}
