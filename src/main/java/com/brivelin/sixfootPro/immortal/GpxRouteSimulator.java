/*
 * Replays a GPX track as a stream of simulated AMapLocation fixes. start() loads the trkpt points
 * on a single background executor, but only if none are loaded yet. They come from the external
 * path if one is set, or else from the first asset candidate that opens. It then builds one delay
 * per segment: a split of the total duration by distance, the GPX time gaps scaled by the speed
 * multiplier, or, for reliable replay, the delays from RecordingReplayPolicy. A main-looper
 * Handler runs simulateRunnable, which emits one point per run with speed and bearing taken from
 * the previous point, then reschedules itself. Setters must be called before start(), and every
 * Callback method runs on the main thread.
 */
package com.brivelin.sixfootPro.immortal;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.amap.api.location.AMapLocation;
import com.brivelin.v2.recording.debug.RecordingReplayMotionPolicy;
import com.brivelin.v2.recording.debug.RecordingReplayPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;

/**
 * 模拟 GPX 轨迹并周期性回调模拟定位信息
 */
class GpxRouteSimulator {

    private static final String TAG = "GpxRouteSimulator";

    /**
     * Fallback gap used when two timestamps give no positive difference, for the wait after the
     * first point outside reliable replay, and after the last point.
     */
    private static final long DEFAULT_INTERVAL_MS = 1000L; // 默认如果任何异常则 1s

    /**
     * Asset names tried in this order when no external path is set; the first one that opens is
     * used.
     */
    private static final String[] GPX_FILE_CANDIDATES = {
            "9536465.gpx",
            "9536464.gpx"
    };

    public static class SimPoint {
        double latitude;
        double longitude;
        double elevation;
        boolean hasElevation;
        long timestamp; // 从 GPX 的 <time> 转成毫秒（如果没有，则赋默认递增时间）
        /**
         * Default accuracy; hasAccuracy tells a file-supplied value apart from this default.
         */
        float accuracy = 5f;
        String provider = "gps";
        Float verticalAccuracy;
        boolean hasAccuracy;
        /**
         * Null when the point has no stationary extension; it is then left out of the emitted
         * extras.
         */
        Boolean stationary;

        private SimPoint() {}
    }

    /**
     * Each method is delivered on the main looper: locations and finish from simulateRunnable,
     * errors through notifyError.
     */
    public interface Callback {
        void onSimulatedLocation(AMapLocation location);
        void onSimulationError(Exception e);
        void onSimulationFinished();
    }

    private final Context context;
    /**
     * Drives emission timing; simulateRunnable always runs here, so currentIndex is touched only
     * on the main thread once playback begins.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs only the file loading and delay preparation; stop() shuts it down with interrupts.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<SimPoint> points = new ArrayList<>();
    /**
     * Entry i is the delay of the segment from point i to point i+1, so there are points.size() -
     * 1 entries.
     */
    private final List<Long> segmentDelaysMs = new ArrayList<>();
    private final GpxRouteSimulator.Callback callback;

    // 模拟配置
    private long totalDurationSeconds = 100;  // 默认100秒
    private double speedMultiplier = 1.0;
    private boolean useGpxTime = false;
    private boolean reliableReplay = false;
    /**
     * Written by stop() from any thread and never cleared, so a stopped instance cannot be started
     * again.
     */
    private volatile boolean stopped = false;
    /**
     * Used only in reliable replay, where 0 means nothing has been emitted yet.
     */
    private long previousEmissionElapsedMs = 0L;
    private long previousEmissionTimeMs = 0L;

    // 实际计算的 GPX 文件时长（秒），如果 useGpxTime 为 true 则使用此值
    private long actualGpxDurationSeconds = 0L;

    // 外部 GPX 文件路径（如果设置则优先使用）
    private String externalGpxFilePath = null;

    // 运行状态
    private volatile boolean isRunning = false;
    /**
     * After each run this holds the index of the next point to emit, not the one just sent.
     */
    private int currentIndex = 0;

    public void start() {
        start(0);
    }
    public void start(int initialIndex) {
        // isRunning only becomes true later on the executor, so this guard only rejects a second
        // start once playback has begun or after stop().
        if (isRunning || stopped) return; // 防止重复启动
        executor.execute(() -> {
            try {
                // Points are parsed only on the first start; later starts reuse the loaded list.
                if (points.isEmpty()) {
                    loadGpxPoints();
                }
                if (points.isEmpty()) {
                    notifyError(new IllegalStateException("GPX 文件中没有轨迹点"));
                    return;
                }

                // 计算实际的 GPX 文件时长
                calculateActualGpxDuration();
                // With a multiplier of 2.0 and a 330 s track, the simulated duration is 660 s,
                // because every gap is multiplied rather than divided.
                if (useGpxTime) {
                    if (actualGpxDurationSeconds > 0) {
                        totalDurationSeconds = (long)(actualGpxDurationSeconds * speedMultiplier);
                        Log.d(TAG, String.format("使用 GPX 实际时间: 原始时长=%d秒, 倍数=%.2f, 模拟时长=%d秒",
                                actualGpxDurationSeconds, speedMultiplier, totalDurationSeconds));
                    } else {
                        // Useful timestamps are then lacking, for example when every point has the
                        // same time; the run falls back to the distance-based split of
                        // totalDurationSeconds.
                        Log.w(TAG, "GPX 文件中没有有效时间戳，回退到默认时长分配方式");
                        // 回退到默认方式
                        useGpxTime = false;
                    }
                }

                // 准备所有段间延迟（动态计算）
                if (useGpxTime) {
                    prepareSegmentDelaysFromGpxTime();
                } else {
                    prepareSegmentDelays();
                }

                // Replaces the delays built above with RecordingReplayPolicy delays; multiplier
                // and total duration play no part.
                if (reliableReplay) {
                    List<Long> timestamps = new ArrayList<>();
                    for (SimPoint point : points) {
                        timestamps.add(point.timestamp);
                    }
                    segmentDelaysMs.clear();
                    // Index 0 has no preceding segment, so its delay is skipped, which keeps the
                    // list aligned with segmentDelaysMs indexing.
                    for (int i = 0; i < timestamps.size(); i++) {
                        long delay = RecordingReplayPolicy.delayBefore(timestamps, i);
                        if (i > 0) {
                            segmentDelaysMs.add(delay);
                        }
                    }
                    totalDurationSeconds = actualGpxDurationSeconds;
                    Log.d(TAG, "Reliable replay: original GPX intervals, demo speed/total duration ignored");
                }

                // Negative values become 0, and values past the end also restart at 0 with a
                // warning.
                int startIndex = initialIndex;
                if (startIndex < 0) startIndex = 0;
                if (startIndex >= points.size()) {
                    Log.w(TAG, String.format("起始索引 %d 超出范围，重置为 0", startIndex));
                    startIndex = 0;
                }

                // Checked right before going live so that a stop() during loading does not still
                // post the first run.
                if (stopped) return; // stop() 在准备期间被调用

                isRunning = true;
                currentIndex = startIndex;
                Log.d(TAG, String.format("GPX 模拟从索引 %d/%d 开始", startIndex, points.size()));

                handler.post(simulateRunnable);
            } catch (Exception e) {
                notifyError(e);
            }
        });
    }

    /**
     * 计算实际的 GPX 文件时长（秒）
     */
    private void calculateActualGpxDuration() {
        // A single point has no span; zero later makes the GPX-time mode fall back.
        if (points.size() < 2) {
            actualGpxDurationSeconds = 0;
            return;
        }

        // 找到最早和最晚的时间戳
        long earliest = 0;
        long latest = 0;

        for (SimPoint point : points) {
            // Non-positive timestamps are skipped; outside reliable replay, loading has already
            // filled missing ones with synthetic times.
            if (point.timestamp > 0) {
                if (earliest == 0 || point.timestamp < earliest) {
                    earliest = point.timestamp;
                }
                if (point.timestamp > latest) {
                    latest = point.timestamp;
                }
            }
        }

        if (earliest > 0 && latest > earliest) {
            // Integer division truncates: a 330500 ms span gives 330 s.
            actualGpxDurationSeconds = (latest - earliest) / 1000L; // 毫秒转秒
            Log.d(TAG, String.format("GPX 实际总时长: %d秒 (%.2f分钟)",
                    actualGpxDurationSeconds, actualGpxDurationSeconds / 60.0));
        } else {
            actualGpxDurationSeconds = 0;
            Log.w(TAG, "GPX 文件中没有有效时间戳，无法计算实际时长");
        }
    }

    public GpxRouteSimulator(Context context,  GpxRouteSimulator.Callback callback) {
        // Only the application context is kept, so the simulator does not hold an Activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Non-positive values are ignored and the previous duration stays.
     */
    public void setTotalDurationSeconds(long seconds) {
        if (seconds > 0) {
            this.totalDurationSeconds = seconds;
        }
    }

    /**
     * Non-positive values are ignored; the multiplier scales delays, so values above 1 slow
     * playback.
     */
    public void setSpeedMultiplier(double multiplier) {
        if (multiplier > 0) {
            this.speedMultiplier = multiplier;
        }
    }

    public void setUseGpxTime(boolean useGpxTime) {
        this.useGpxTime = useGpxTime;
    }

    /**
     * 设置外部 GPX 文件路径
     * @param filePath GPX 文件的完整路径
     */
    public void setGpxFilePath(String filePath) {
        this.externalGpxFilePath = filePath;
    }

    /**
     * Passing true throws IllegalStateException before the field is written, so only false is
     * stored through this setter.
     */
    public void setReliableReplay(boolean enabled) {
        if (enabled) {
            throw new IllegalStateException("Reliable replay is only available in debug builds");
        }
        this.reliableReplay = enabled;
    }

    /**
     * Removing the pending runnable stops emission at once; shutdownNow interrupts any load still
     * in progress.
     */
    public void stop() {
        stopped = true;
        isRunning = false;
        handler.removeCallbacks(simulateRunnable);
        executor.shutdownNow();
    }

    /**
     * 获取当前模拟位置的索引
     * @return 当前索引，如果未运行则返回 -1
     */
    public int getCurrentIndex() {
        // Returns -1 both before playback goes live and after it finishes or is stopped.
        return isRunning ? currentIndex : -1;
    }

    /**
     * 准备所有段间的延迟时间（用于默认 totalDurationSeconds 分配方式）
     * 注意：仅在 useGpxTime 为 false 时使用此方法
     */
    private void prepareSegmentDelays() {
        // Weights each segment by distance, then spreads totalDurationSeconds over segments in
        // proportion to weight.
        segmentDelaysMs.clear();
        if (points.size() < 2) return;

        // 计算每段的原始距离权重（considering elevation simple factor）
        List<Double> weights = new ArrayList<>();
        double totalWeight = 0.0;
        for (int i = 1; i < points.size(); i++) {
            SimPoint prev = points.get(i - 1);
            SimPoint cur = points.get(i);
            Location a = new Location("gpx_simulator");
            a.setLatitude(prev.latitude);
            a.setLongitude(prev.longitude);
            Location b = new Location("gpx_simulator");
            b.setLatitude(cur.latitude);
            b.setLongitude(cur.longitude);
            float dist = a.distanceTo(b); // 米
            // Clamping to 0.1 m keeps repeated points from taking a zero share of time.
            if (dist < 0.1f) dist = 0.1f; // 防零
            double elevFactor = 1.0;
            double eleDelta = cur.elevation - prev.elevation;
            // A climb of more than 1 m makes the segment 1.5 times heavier and a drop of more than
            // 1 m makes it 0.7 times as heavy; a segment of 10 m that drops 3 m weighs 7.
            if (eleDelta > 1.0) elevFactor = 1.5; // 上坡慢
            else if (eleDelta < -1.0) elevFactor = 0.7; // 下坡快
            double w = dist * elevFactor;
            weights.add(w);
            totalWeight += w;
        }

        // Equal split: 100 s over 4 segments gives 25000 ms each.
        if (totalWeight <= 0.0) {
            // 都为零，平均分配
            long perSeg = (totalDurationSeconds * 1000L) / Math.max(1, points.size() - 1);
            for (int i = 1; i < points.size(); i++) {
                segmentDelaysMs.add(perSeg);
            }
            return;
        }

        // 根据权重分配 totalDurationSeconds（ms），但以 "最大時間" 優先策略處理最後一段
        long totalMs = totalDurationSeconds * 1000L;
        int n = Math.max(0, points.size() - 1);

        long assignedSum = 0L;
        // Because of this minimum, the sum can exceed totalMs when many segments are short.
        long minSegMs = 200L; // 每段最小 200ms，避免過小
        int last = n - 1;  // 最後一段索引

        // 先處理前面的段，按比例分配，但限制最後一段至少等於某個目標。
        for (int i = 0; i < n; i++) {
            double w = weights.get(i);

            // The last segment takes whatever time is left, so rounding losses land there; it too
            // gets at least 200 ms.
            if (i == last) {
                // 最後一段目標值：剩餘總時間（但不能小於 minSegMs）
                long targetLast = totalMs - assignedSum;
                if (targetLast < minSegMs) targetLast = minSegMs;

                // 加入到 segmentDelaysMs（最後一段）
                segmentDelaysMs.add(targetLast);

            } else {
                // Example: totalMs 100000 and weights 1, 1, 2 give 25000 and 25000, and the last
                // segment gets the remaining 50000.
                double ideal = totalMs * (w / totalWeight);
                long seg = (long) ideal;

                if (seg < minSegMs) seg = minSegMs;

                segmentDelaysMs.add(seg);
                assignedSum += seg;
            }
        }

        Log.d(TAG, "使用最大时间模式");
    }

    /**
     * 準備所有段間的延遲時間（用於使用 GPX 時間戳的情況）
     */
    private void prepareSegmentDelaysFromGpxTime() {
        // Each segment gets its scaled GPX gap, floored at 50 ms so that equal or very close
        // timestamps still advance.
        segmentDelaysMs.clear();
        if (points.size() < 2) return;

        // 根据 GPX 时间戳计算每段延迟
        for (int i = 1; i < points.size(); i++) {
            long delayMs = getScaledDelay(i);
            // 最小延迟 50ms
            if (delayMs < 50) {
                delayMs = 50;
            }
            segmentDelaysMs.add(delayMs);
        }

        Log.d(TAG, String.format("使用 GPX 時間間隔模式: 共 %d 段, 速度倍數=%.2f",
                segmentDelaysMs.size(), speedMultiplier));
    }

    /**
     * 计算给定索引点到前一点的延时（ms），支持速度倍数和 GPX 时间模式
     */
    private long getScaledDelay(int index) {
        SimPoint prev = points.get(index - 1);
        SimPoint cur = points.get(index);

        long base;
        // Missing, equal or backwards times fall back to 1000 ms before scaling.
        if (prev.timestamp > 0 && cur.timestamp > 0 && cur.timestamp > prev.timestamp) {
            base = cur.timestamp - prev.timestamp;
        } else {
            base = DEFAULT_INTERVAL_MS;
        }
        // The cast truncates: a 3000 ms gap at multiplier 0.5 gives 1500 ms.
        return (long) (base * speedMultiplier);
    }

    /**
     * Each run emits one point, advances currentIndex, then posts itself again with the delay to
     * the next point; the run after the last point reports completion.
     */
    private final Runnable simulateRunnable = new Runnable() {
        @Override
        public void run() {
            if (stopped || !isRunning || points.isEmpty()) return;
            // Reached one run after the last point was emitted, which is when onSimulationFinished
            // fires.
            if (currentIndex >= points.size()) {
                isRunning = false;
                if (callback != null) callback.onSimulationFinished();
                return;
            }

            SimPoint point = points.get(currentIndex);
            // Null only for the point at index 0, which then gets no speed or bearing.
            SimPoint prev = currentIndex > 0 ? points.get(currentIndex - 1) : null;

            // 先推进索引，再计算当前段的延迟
            currentIndex++;

            // 计算当前段的延迟
            long delay = calculateDelayForCurrentSegment(prev);

            // The speed uses the gap between prev and point, which is entry currentIndex - 2.
            long speedDelay = prev != null ? segmentDelaysMs.get(currentIndex - 2) : delay;
            // Example: when emitting point 3, currentIndex is now 4, so speed uses entry 2 (gap
            // 2→3) while the wait before the next run uses entry 3 (gap 3→4).
            AMapLocation location = convertToLocation(point, prev, speedDelay);
            if (callback != null) callback.onSimulatedLocation(location);

            // 使用当前点处理完后的延迟进行下一点的调度
            if (isRunning) {
                // In reliable replay the final point is followed by no wait, and point 0 is
                // followed by segment 0's own gap rather than the fixed 1000 ms.
                long nextDelay = reliableReplay
                        ? (currentIndex < points.size() ? segmentDelaysMs.get(currentIndex - 1) : 0)
                        : delay;
                handler.postDelayed(this, nextDelay);
            }
        }
    };

    /**
     * Returns the gap from the point just emitted to the next one. It gives 1000 ms for the first
     * point of a run from index 0 and for the last point, whose index has no segment entry.
     */
    private long calculateDelayForCurrentSegment(SimPoint prev) {
        if (prev == null) return DEFAULT_INTERVAL_MS;

        // currentIndex has already been advanced, so currentIndex - 1 is the index of the point
        // just emitted.
        int idxIntoDelays = currentIndex - 1;
        if (idxIntoDelays >= 0 && idxIntoDelays < segmentDelaysMs.size()) {
            return segmentDelaysMs.get(idxIntoDelays);
        }

        // fallback
        return DEFAULT_INTERVAL_MS;
    }

    private AMapLocation convertToLocation(SimPoint point, SimPoint prev, long delay) {
        AMapLocation location = new AMapLocation("gpx_simulator");
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        // Outside reliable replay the altitude is always set, so a point without <ele> reports 0.
        if (!reliableReplay || point.hasElevation) {
            location.setAltitude(point.elevation);
        }
        if (!reliableReplay) {
            location.setAccuracy(5f); // 伪造精度
        }
        // Fix time is wall-clock emission time, not the GPX time.
        long emittedTime = System.currentTimeMillis();
        // When source times repeat or go backwards, the same non-increasing step is applied to the
        // last emitted time: a source gap of -500 ms after an emission at 1000000 gives 999500.
        if (reliableReplay && prev != null && previousEmissionTimeMs > 0 && point.timestamp <= prev.timestamp) {
            emittedTime = previousEmissionTimeMs + point.timestamp - prev.timestamp;
        }
        location.setTime(emittedTime);
        if (reliableReplay) {
            previousEmissionTimeMs = emittedTime;
            location.setProvider("gpx_replay/" + point.provider);
            location.setMock(true);
            if (point.hasAccuracy) {
                location.setAccuracy(point.accuracy);
            }
            // Stamped with the current elapsed-realtime clock at emission, not from the file.
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            if (point.verticalAccuracy != null) {
                location.setVerticalAccuracyMeters(point.verticalAccuracy);
            }
            Bundle extras = new Bundle();
            extras.putBoolean("recording_reliable_replay", true);
            extras.putLong("recording_replay_source_time_ms", point.timestamp);
            extras.putString("recording_replay_source_provider", point.provider);
            extras.putBoolean("recording_replay_synthetic_accuracy", !point.hasAccuracy);
            if (point.stationary != null) {
                extras.putBoolean("recording_replay_motion_stationary", point.stationary);
            }
            location.setExtras(extras);

            // In reliable replay the speed delay becomes the real time since the previous
            // emission, 0 for the first, instead of the planned segment delay.
            long emittedElapsed = SystemClock.elapsedRealtime();
            long scheduledDelay = previousEmissionElapsedMs == 0
                    ? 0
                    : emittedElapsed - previousEmissionElapsedMs;
            previousEmissionElapsedMs = emittedElapsed;
            delay = scheduledDelay;
        }

        // In reliable replay a zero measured gap skips speed and bearing instead of dividing by
        // it.
        if (prev != null && (!reliableReplay || delay > 0)) {
            // 计算方位角及速度（基于给定 delay）
            Location a = new Location("gpx_simulator");
            a.setLatitude(prev.latitude);
            a.setLongitude(prev.longitude);
            Location b = new Location("gpx_simulator");
            b.setLatitude(point.latitude);
            b.setLongitude(point.longitude);

            float distance = a.distanceTo(b);
            // Floored at 1 ms to avoid division by zero; 12 m over a 1500 ms delay gives 8 m/s.
            float seconds = Math.max(1L, delay) / 1000f;
            float speedMetersPerSec = distance / seconds;
            location.setSpeed(speedMetersPerSec);
            location.setBearing(a.bearingTo(b));
        }

        return location;
    }

    /**
     * Appends every trkpt to points and closes the stream in every case, including parse errors.
     */
    private void loadGpxPoints() throws Exception {
        InputStream in = null;
        try {
            // 设置了外部文件时只使用外部文件，打开失败则报错
            if (externalGpxFilePath != null && !externalGpxFilePath.isEmpty()) {
                // A set external path that cannot be opened throws here, so the assets are not
                // tried.
                try {
                    File gpxFile = new File(externalGpxFilePath);
                    if (gpxFile.exists() && gpxFile.isFile()) {
                        in = new FileInputStream(gpxFile);
                        Log.d(TAG, "启动 GPX 轨迹模拟模式，使用外部文件: " + externalGpxFilePath);
                    } else {
                        throw new IOException("外部文件不存在: " + externalGpxFilePath);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "无法打开外部文件: " + externalGpxFilePath, e);
                    throw new IOException("无法打开外部文件: " + e.getMessage(), e);
                }
            }

            // 未设置外部文件时，尝试使用 assets 中的候选文件
            if (in == null) {
                IOException assetException = null;
                // The first candidate that opens wins; if all fail, the last IOException is
                // rethrown.
                for (String candidate : GPX_FILE_CANDIDATES) {
                    try {
                        in = context.getAssets().open(candidate);
                        Log.d(TAG, "启动 GPX 轨迹模拟模式，使用 assets 文件: " + candidate);
                        break;
                    } catch (IOException e) {
                        assetException = e;
                    }
                }

                if (in == null) {
                    if (assetException != null) {
                        throw assetException;
                    }
                    throw new IOException("未找到任何可用的 GPX 文件");
                }
            }

            XmlPullParser parser = Xml.newPullParser();
            // Namespace processing lets getName() return local names, so prefixed GPX tags still
            // match.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, "UTF-8");

            int eventType = parser.getEventType();
            String curTag = null;
            SimPoint curPoint = null;
            // Depth of the open <extensions> element inside the current point, or -1 when not
            // inside one.
            int ignoredExtensionsDepth = -1;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    curTag = parser.getName();
                    if ("trkpt".equals(curTag)) {
                        curPoint = new SimPoint();
                        String lat = parser.getAttributeValue(null, "lat");
                        String lon = parser.getAttributeValue(null, "lon");
                        curPoint.latitude = reliableReplay ? Double.parseDouble(lat) : safeParseDouble(lat);
                        curPoint.longitude = reliableReplay ? Double.parseDouble(lon) : safeParseDouble(lon);
                    } else if (curPoint != null && "extensions".equals(curTag)) {
                        // Recorded only inside a trkpt; only direct children of this element are
                        // read as the stationary extension.
                        ignoredExtensionsDepth = parser.getDepth();
                    } else if (reliableReplay
                            && curPoint != null
                            && ignoredExtensionsDepth >= 0
                            && parser.getDepth() == ignoredExtensionsDepth + 1
                            && "stationary".equals(curTag)) {
                        // A second stationary value in one point is rejected rather than
                        // overwriting the first.
                        if (curPoint.stationary != null) {
                            throw new IOException("Duplicate reliable replay stationary extension");
                        }
                        curPoint.stationary = RecordingReplayMotionPolicy.parseStationary(parser.nextText());
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // curTag is cleared at every end tag, so whitespace between elements is
                    // ignored and only direct element text is read; curPoint also keeps <time>
                    // outside trkpt out.
                    if (curPoint != null && curTag != null) {
                        String text = parser.getText();
                        if ("ele".equals(curTag)) {
                            curPoint.elevation = reliableReplay ? Double.parseDouble(text.trim()) : safeParseDouble(text);
                            curPoint.hasElevation = true;
                        } else if ("time".equals(curTag)) {
                            // Unparseable or offset-bearing times become 0 and are then treated as
                            // missing.
                            long ts = parseGpxTime(text);
                            curPoint.timestamp = ts;
                        } else if (reliableReplay && "accuracy".equals(curTag)) {
                            curPoint.accuracy = Float.parseFloat(text.trim());
                            curPoint.hasAccuracy = true;
                        } else if (reliableReplay && "verticalAccuracy".equals(curTag)) {
                            curPoint.verticalAccuracy = Float.parseFloat(text.trim());
                        } else if (reliableReplay && "provider".equals(curTag)) {
                            curPoint.provider = text.trim();
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String endName = parser.getName();
                    if ("extensions".equals(endName)) {
                        ignoredExtensionsDepth = -1;
                    }
                    // A point is kept only when its closing tag is reached.
                    if ("trkpt".equals(endName) && curPoint != null) {
                        points.add(curPoint);
                        curPoint = null;
                    }
                    curTag = null;
                }
                eventType = parser.next();
            }

            // 如果文件没有时间戳，为所有点设置基于当前时间的默认起始点
            long baseTime = System.currentTimeMillis();
            // Filled times are index-based: point 5 without <time> gets baseTime + 5000 whatever
            // its neighbours hold.
            for (int i = 0; i < points.size(); i++) {
                SimPoint p = points.get(i);
                if (p.timestamp <= 0 && !reliableReplay) {
                    p.timestamp = baseTime + i * 1000L;
                }
                // In reliable replay any non-finite or out-of-range value aborts the whole load,
                // naming the point index.
                if (reliableReplay && (!Double.isFinite(p.latitude) || !Double.isFinite(p.longitude)
                        || Math.abs(p.latitude) > 90 || Math.abs(p.longitude) > 180
                        || (p.hasElevation && !Double.isFinite(p.elevation))
                        || !Float.isFinite(p.accuracy) || p.accuracy < 0f
                        || (p.verticalAccuracy != null
                        && (!Float.isFinite(p.verticalAccuracy) || p.verticalAccuracy < 0f)))) {
                    throw new IOException("Invalid reliable replay location sample at index " + i);
                }
            }

        } finally {
            // Closes whichever stream was opened, file or asset.
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Null, empty or malformed text yields 0.0, so a bad lat or lon places the point at 0.
     */
    private double safeParseDouble(String s) {
        if (TextUtils.isEmpty(s)) return 0.0;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Only UTC strings ending in a literal Z are accepted; the millisecond form is tried before
     * the whole-second form.
     */
    private long parseGpxTime(String ts) {
        if (TextUtils.isEmpty(ts)) return 0L;
        String raw = ts.trim();
        try {
            // 尝试带毫秒的格式: yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
            return GPX_TIME_FORMAT_MILLIS.parse(raw).getTime();
        } catch (ParseException e1) {
            try {
                // 尝试不带毫秒的格式: yyyy-MM-dd'T'HH:mm:ss'Z'
                return GPX_TIME_FORMAT.parse(raw).getTime();
            } catch (ParseException e2) {
                return 0L;
            }
        }
    }

    /**
     * Posted to the main looper so errors arrive on the same thread as the other callbacks.
     */
    private void notifyError(Exception e) {
        handler.post(() -> {
            if (callback != null) callback.onSimulationError(e);
        });
    }

    /**
     * Shared by all instances; the quoted 'Z' is literal text, so zone information comes only from
     * the UTC zone set below.
     */
    private static final SimpleDateFormat GPX_TIME_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private static final SimpleDateFormat GPX_TIME_FORMAT_MILLIS =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
        // Without this the literal Z would be parsed in the device's default zone.
        GPX_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        GPX_TIME_FORMAT_MILLIS.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
