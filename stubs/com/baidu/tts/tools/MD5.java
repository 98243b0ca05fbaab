/* Stand-in for the Baidu TTS SDK (com.baidu.tts, not served): replaces its MD5 helper with
 * java.security's MD5, written as lowercase hex. */
package com.baidu.tts.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    private static final MD5 INSTANCE = new MD5();

    private MD5() {}

    public static MD5 getInstance() { return INSTANCE; }

    public String getMD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
