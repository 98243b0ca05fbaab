/*
 * Writes location fixes for one trackId into a GPX 1.1 track file. open creates or reopens
 * Documents/debug_gpx/temp_debug_{trackId}.gpx in append mode, writing the XML header only when
 * the file is new or empty. Each fix is formatted into a trkpt element and queued on a
 * single-thread executor, so points land in call order. closeAndRename drains that queue, appends
 * the closing tags on the caller's thread and renames the file with a timestamp. The isOpen flag
 * gates every write method, and closeAndRename shuts the executor down, so it is the last call for
 * an instance.
 */
package com.brivelin.sixfootPro.gpx;

import android.content.Context;
import android.location.Location;
import android.os.Environment;

import com.amap.api.location.AMapLocation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** 调试用GPX文件写入器 */
public class DebugGpxWriter {
    public static final String TAG = "DebugGpxWriter";

    // 调试 GPX 文件存放在 Documents/debug_gpx 文件夹
    public static final String DEBUG_GPX_DIR = "debug_gpx";

    public final Context context;
    public final long trackId;
    public final LogCallback logCallback;

    /**
     * Assigned by open and used both by the executor thread and, in closeAndRename, by the calling
     * thread after the queue has drained.
     */
    public BufferedWriter writer;
    public File file;
    public boolean isOpen = false;

    public final ExecutorService executor;  // 异步写入线程池
    /**
     * Used only inside the queued write tasks, which all run on the executor's single thread.
     */
    public final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());

    /**
     * Nothing is opened here; open must be called before any write has an effect.
     */
    public DebugGpxWriter(Context context, long trackId, LogCallback logCallback) {
        this.context = context;
        this.trackId = trackId;
        this.logCallback = logCallback;
        this.executor = Executors.newSingleThreadExecutor();
        // 时间带 'Z' 后缀，按 UTC 输出
        this.isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void open() {
        try {
            // 创建调试GPX文件
            // 路径: {DOCUMENTS_DIR}/debug_gpx/temp_debug_{trackId}.gpx
            File documentsDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), DEBUG_GPX_DIR);
            if (!documentsDir.exists()) {
                documentsDir.mkdirs();
            }

            // 完成后重命名为 {yyyyMMdd_HHmmss}_{trackId}.gpx
            // 如果文件已存在且有内容，追加写入（不覆盖文件头部）
            String tempFileName = "temp_debug_" + trackId + ".gpx";
            file = new File(documentsDir, tempFileName);

            // 检查文件是否已存在且有内容
            boolean fileExists = file.exists() && file.length() > 0;

            // 使用追加模式打开
            writer = new BufferedWriter(new FileWriter(file, true), 8192);

            // 写入GPX头部（只有在新建文件时才写入）
            String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<gpx version=\"1.1\" creator=\"SixFoot-Debug\" xmlns=\"http://www.topografix.com/GPX/1/1\"\n" +
                    "     xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
                    "     xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n" +
                    "  <trk>\n" +
                    "    <name>Debug Track " + trackId + "</name>\n" +
                    "    <trkseg>\n";

            if (!fileExists) {
                writer.write(header);
            } else {
                log("[init] 调试 GPX 文件已存在，追加写入，不重写文件头");
            }
            writer.flush();

            isOpen = true;
            log("[init] 调试 GPX 文件已创建: " + file.getAbsolutePath());
        } catch (IOException e) {
            log("[init] 创建调试 GPX 文件失败: " + e.getMessage());
            e.printStackTrace();
            isOpen = false;
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * 写入轨迹点到GPX文件
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param elevation 海拔
     * @param accuracy  精度
     * @param speed     速度
     * @param time      时间戳
     */
    public void writeTrackPoint(double latitude, double longitude, double elevation, float accuracy, float speed, long time) {
        // The checks run on the caller's thread; the task itself only captures the six argument
        // values.
        if (!isOpen || writer == null) {
            return;
        }

        // 使用单线程池保证写入顺序
        executor.execute(() -> {
            try {
                StringBuilder sb = new StringBuilder();

                // 写入轨迹点
                sb.append("      <trkpt lat=\"").append(String.format(Locale.US, "%.6f", latitude))
                        .append("\" lon=\"").append(String.format(Locale.US, "%.6f", longitude)).append("\">\n");
                // An elevation of exactly 0 is treated as missing and no ele element is written; a
                // speed of 0 or below is omitted the same way.
                if (elevation != 0) {
                    sb.append("        <ele>").append(String.format(Locale.US, "%.2f", elevation)).append("</ele>\n");
                }
                // The long is formatted as milliseconds since the epoch in UTC, e.g. 0 gives
                // "1970-01-01T00:00:00Z".
                String isoTime = isoFormat.format(time);
                sb.append("        <time>").append(isoTime).append("</time>\n");

                // 扩展信息
                sb.append("        <extensions>\n");
                sb.append("       <accuracy>").append(String.format(Locale.US, "%.2f", accuracy)).append("</accuracy>\n");
                if (speed > 0) {
                    sb.append("        <speed>").append(String.format(Locale.US, "%.2f", speed)).append("</speed>\n");
                }
                sb.append("        </extensions>\n");

                sb.append("      </trkpt>\n");

                // 使用 synchronized 保护 writer，防止并发访问
                synchronized (writer) {
                    writer.write(sb.toString());
                    // With a flush after every point, each trkpt reaches the file as soon as its
                    // task runs.
                    writer.flush();  // 立即刷新，确保数据持久化
                }
            } catch (IOException e) {
                log("[writeLocation] 写入失败: " + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * 写入高德定位数据（用于调试）
     * 调用 writeTrackPoint() 方法写入高德定位数据
     */
    public void writeAMapLocation(AMapLocation location){
        // Returns early on a null location or a closed writer; otherwise passes the same six
        // fields as writeAndroidLocation.
        if (!isOpen || writer == null || location == null) {
            return;
        }
        writeTrackPoint(
                location.getLatitude(),
                location.getLongitude(),
                location.getAltitude(),
                location.getAccuracy(),
                location.getSpeed(),
                location.getTime()
        );
    }

    public void writeAndroidLocation(Location location) {
        if (!isOpen || writer == null || location == null) {
            return;
        }
        writeTrackPoint(
                location.getLatitude(),
                location.getLongitude(),
                location.getAltitude(),
                location.getAccuracy(),
                location.getSpeed(),
                location.getTime()
        );
    }

    /**
     * 刷新缓冲区（不关闭文件）
     */
    public void flush() {
        if (!isOpen || writer == null) {
            return;
        }

        // Queued behind any pending point writes, so it flushes after them.
        executor.execute(() -> {
            try {
                synchronized (writer) {
                    writer.flush();
                }
                log("[flush] 缓冲区已刷新");
            } catch (IOException e) {
                log("[flush] 刷新失败: " + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * 关闭文件并重命名
     * <p>
     * 在文件末尾添加 GPX 结束标签，并将临时文件重命名为正式名称
     */
    public void closeAndRename() {
        // Closing tags are written only while the file is still open, so a second call does
        // nothing.
        if (!isOpen || writer == null || file == null) {
            return;
        }

        // 等待所有写入操作完成
        executor.shutdown();
        try {
            // Waits at most 10 seconds; after a timeout or an interrupt, shutdownNow is called and
            // the closing tags are still written below.
            if (!executor.awaitTermination(10, TimeUnit.SECONDS)) {
                log("[closeAndRename] 等待写入任务超时，强制关闭");
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            log("[closeAndRename] 等待写入任务被中断: " + e.getMessage());
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }

        try {
            // 写入 GPX 结束标签
            writer.write("    </trkseg>\n");
            writer.write("  </trk>\n");
            writer.write("</gpx>\n");
            writer.flush();
            writer.close();

            // 重命名文件：{yyyyMMdd_HHmmss}_{trackId}.gpx
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
            String finalFileName = timestamp + "_" + trackId + ".gpx";
            File finalFile = new File(file.getParent(), finalFileName);

            // renameTo reports failure by returning false; the file then keeps its temp name,
            // already carrying the closing tags.
            if (file.renameTo(finalFile)) {
                log("[closeAndRename] 调试 GPX 文件已重命名: " + finalFile.getAbsolutePath());
            } else {
                log("[closeAndRename] 重命名失败，原文件: " + file.getAbsolutePath());
            }

            // These fields are reset here on success. After an IOException, the writer is closed
            // and isOpen is reset in the catch block.
            writer = null;
            file = null;
            isOpen = false;
        } catch (IOException e) {
            log("[closeAndRename] 关闭文件失败: " + e.getMessage());
            e.printStackTrace();
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
            isOpen = false;
        }
    }

    /**
     * Messages are dropped when no callback was given.
     */
    public final void log(String message) {
        if (logCallback != null) {
            logCallback.log(TAG, message);
        }
    }

    /**
     * 日志回调接口
     */
    public interface LogCallback {
        /**
         * Receives TAG as the tag and a message prefixed with the calling method's bracketed
         * label.
         */
        void log(String tag, String message);
    }
}
