/*
 * Prepares text-to-speech resources on disk. getModelPath creates a fixed subdirectory under
 * internal storage, falls back to the external files directory and throws if neither can be
 * created. copyAsset streams an asset to a destination file and skips the copy when the file
 * already exists and isCover is false.
 */
package com.brivelin.sixfootPro.biz.tts;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TtsAssets {

    public static String getModelPath(Context context) {
        String modelResDir = context.getFilesDir() + "/baiduTTS";
        boolean modelPathExists = ensureDir(modelResDir);
        if (!modelPathExists) {
            // fall back to the app's external files directory
            modelResDir = context.getExternalFilesDir("baiduTTS").getAbsolutePath();
            if (!ensureDir(modelResDir)) {
                throw new RuntimeException("create model resources dir failed :"
                        + modelResDir);
            }
        }
        return modelResDir;
    }

    /**
     * A missing path gives false, because canRead is false for a file that does not exist.
     */
    public static boolean isReadable(String path) {
        File f = new File(path);
        return f.canRead();
    }

    /**
     * Returns true for any existing path, even a plain file; otherwise it returns whether mkdirs
     * created the directory and its parents.
     */
    public static boolean ensureDir(String dirPath) {
        File f = new File(dirPath);
        if (!f.exists()) {
            return f.mkdirs();
        }
        return true;
    }

    public static void copyAsset(AssetManager assetManager, String sourceFilePath,
                                 String destPath, boolean isCover) throws IOException {

        File f = new File(destPath);
        if (!isCover && ((f.exists()))) {
            return;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assetManager.open(sourceFilePath);

            fos = new FileOutputStream(destPath);
            byte[] buffer = new byte[1024];
            int size = 0;
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is written as
            // 1024, 1024, then 452 bytes.
            while ((size = is.read(buffer, 0, 1024)) >= 0) {
                fos.write(buffer, 0, size);
            }
        } finally {
            // free the system resources
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }
}
