/*
 * Maps a File to a content Uri through Android's FileProvider under one fixed authority string.
 */
package com.brivelin.sixfootPro.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FilePathUtils {

    private static final String SIXFOOT_PROVIDER = "com.brivelin.sixfootPro.fileprovider";

    /**
     * 获取指定file的uri
     *
     * @param context 上下文
     * @param file    file
     * @return uri
     */
    public static Uri getFileUri(Context context, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the provider's
        // configured paths.
        return FileProvider.getUriForFile(context, SIXFOOT_PROVIDER, file);
    }
}
