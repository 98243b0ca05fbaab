/*
 * Prepares a directory for TTS model files and copies bundled assets into it. getModelDir tries
 * the internal files directory first, then the external one, and throws if neither can be created.
 * copyAsset streams an asset to a file path and skips the copy when the file already exists unless
 * overWrite is set.
 */
package com.brivelin.sixfootPro.biz.tts;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TtsModelResources {

    public static String getModelDir(Context context) {
        String dir = context.getFilesDir() + "/baiduTTS";
        if (!ensureDir(dir)) {
            // Fall back to the external files dir when the internal one can't be created
            dir = context.getExternalFilesDir("baiduTTS").getAbsolutePath();
            if (!ensureDir(dir)) {
                throw new RuntimeException("create model resources dir failed :" + dir);
            }
        }
        return dir;
    }

    public static boolean canReadFile(String path) {
        File file = new File(path);
        return file.canRead();
    }

    /**
     * Returns true if the path already exists; otherwise returns whether mkdirs created it along
     * with any missing parents.
     */
    public static boolean ensureDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    public static void copyAsset(AssetManager am, String inFile, String outFile, boolean overWrite) throws IOException {
        File file = new File(outFile);
        // This amounts to overWrite or a missing file. With overWrite false and an existing file,
        // no stream is opened and nothing is copied.
        if (overWrite || (!overWrite && !file.exists())) {
            InputStream input = null;
            FileOutputStream output = null;
            try {
                input = am.open(inFile);
                // When overwriting, FileOutputStream truncates the existing file, so no old bytes
                // are left behind.
                output = new FileOutputStream(outFile);
                // The copy runs in 1024-byte chunks. For example, a 2500-byte asset is written as
                // 1024, 1024 and 452 bytes.
                byte[] buf = new byte[1024];
                int len = 0;
                // The loop stops only when read returns -1 at end of stream.
                while ((len = input.read(buf, 0, buf.length)) >= 0) {
                    output.write(buf, 0, len);
                }
            } finally {
                // The nested finally still closes the input if closing the output throws.
                try {
                    if (output != null) {
                        output.close();
                    }
                } finally {
                    if (input != null) {
                        input.close();
                    }
                }
            }

        }
    }
}
