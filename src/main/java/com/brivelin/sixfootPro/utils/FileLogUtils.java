/*
 * Reads, clears and formats entries for a log file kept at a fixed path under the app's internal
 * files directory. writeWithTime stamps a message and hands it to write, while getLastLine and
 * getFileString read through the two stream helpers, turning any exception into an empty string.
 */
package com.brivelin.sixfootPro.utils;

import com.example.common_lib.BaseApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogUtils {
    private final static String LOG_PATH = "/immortal/";
    private final static String LOG_NAME = "log.html";

    private static File LOG_FILE;

    // Writing to the log file is disabled.
    public static void write(String inputMsg) {
    }

    public static String getLastLine() {
        // The path is rebuilt on each call from BaseApp.appContext, so that context must be set
        // before this runs.
        File logFile = new File(BaseApp.appContext.getFilesDir().getAbsolutePath() + LOG_PATH + LOG_NAME);

        // A missing file makes FileInputStream throw, which lands in the catch below and yields an
        // empty string.
        try {
            return convertStreamToString(new FileInputStream(logFile));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }



    /**
     * 读取输入流中的最后一行
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        String line = "";
        String threadLine = "";
        // Each line overwrites the previous one, so after the loop threadLine holds the last line;
        // an empty stream returns the empty string.
        while ((line = reader.readLine()) != null) {
            threadLine = line;
        }
        reader.close();
        return threadLine;
    }

    public static void clearLog() {
        File contentFile = new File(BaseApp.appContext.getFilesDir().getAbsolutePath() + LOG_PATH + LOG_NAME);

        // Checking existence first makes clearing an absent log a no-op.
        if (contentFile.exists()) {
            contentFile.delete();
        }

    }


    public static void writeWithTime(String inputMsg) {
        // The pattern gives millisecond precision and a numeric zone offset such as +0800.
        final String formatter = "yyyy-MM-dd HH:mm:ss.SSSZ";
        final SimpleDateFormat formatter2 = new SimpleDateFormat(formatter, Locale.CHINA);
        String formattedDate = formatter2.format(new Date(System.currentTimeMillis()));

        // Each entry becomes "DATE:<timestamp>  >> <message>" followed by a newline.
        inputMsg = String.format(Locale.getDefault(), "DATE:%s  >> %s\n", formattedDate, inputMsg);
        write(inputMsg);
    }

    public static String getFileString(File logFile) {

        try {
            return convertStreamToString2(new FileInputStream(logFile));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String convertStreamToString2(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder sb = new StringBuilder();

        String line = "";
        while ((line = reader.readLine()) != null) {
            // readLine strips line terminators and none are added back, so "a\nb" comes out as
            // "ab".
            sb.append(line);
        }

        reader.close();
        return sb.toString();
    }
}
