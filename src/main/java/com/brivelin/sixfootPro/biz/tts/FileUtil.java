/*
 * Helpers that copy an asset onto disk and choose a writable model directory. getModelDir uses
 * ensureDir to create a fixed subfolder under internal files, falls back to the external app files
 * directory, and throws if neither can be created.
 */
package com.brivelin.sixfootPro.biz.tts;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 从assets目录中复制单个文件
     *
     * @param assets AssetManager 用于打开assets中的文件
     * @param oldPath String  原文件路径
     * @param newPath String  复制后路径 如：xx:/bb/cc
     * @param delete 是否覆盖已有文件
     */
    public static void copyAsset(AssetManager assets, String oldPath, String newPath, boolean delete) throws IOException {
        File target = new File(newPath);
        // The condition reduces to not overwriting while the target exists; only then is the copy
        // skipped, otherwise an existing file is truncated by the output stream.
        if (!delete && (delete || target.exists())) {
            return;
        }
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = assets.open(oldPath);
            os = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // read returns -1 only at end of stream, so chunks of up to 1024 bytes are copied
            // until then.
            while ((byteCount = is.read(buffer, 0, 1024)) >= 0) {
                os.write(buffer, 0, byteCount);
            }
        } finally {
            // Nested finally blocks close the input even when closing the output throws.
            try {
                if (os != null) {
                    os.close();
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }

    /**
     * @param context used to get access to
     *                {@link  Context#getFilesDir()} and {@link  Context#getExternalFilesDir(String)}
     * @return the model resources dir, internal storage first, otherwise external storage
     */
    public static String getModelDir(Context context) {
        String baiduTTS = context.getFilesDir() + "/baiduTTS";
        if (!ensureDir(baiduTTS)) {
            String  path = context.getExternalFilesDir("baiduTTS").getAbsolutePath();

            if (!ensureDir(path)) {
                throw new RuntimeException("create model resources dir failed :" + path);
            }
            return path;
        }
        return baiduTTS;
    }

    public static boolean canRead2(String filePath) {
        return new File(filePath).canRead();
    }

    // 保证文件夹一定存在
    public static boolean ensureDir(String dirPath) {
        File file = new File(dirPath);
        // 如果文件路径不存在
        if (!file.exists()) {
            // mkdirs also creates missing parents and returns false on failure, which sends
            // getModelDir to its fallback or exception.
            return file.mkdirs();
        }
        return true;
    }
}
