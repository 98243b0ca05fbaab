/*
 * Loads a text asset in full as a string, and gives null instead of throwing when reading fails.
 */
package com.brivelin.sixfoot.im.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * The text of an asset file (UTF-8), or null when it cannot be read.
     */
    public static String readFile(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4 KB chunks until read returns -1. Decoding to UTF-8 happens once all
            // bytes are in, so multi-byte characters split across chunks stay whole.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
