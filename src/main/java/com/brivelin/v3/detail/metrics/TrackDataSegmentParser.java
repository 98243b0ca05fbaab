/*
 * Turns a trip's raw track JSON into a list of per-kilometre SegmentMeasure rows for the detail
 * screen. parseSegments drives the work: it unwraps the root object, finds the segment array under
 * one of several layouts, then reads each element with helpers that accept alternative key names
 * and guess units. Durations, paces and timestamps may come in either seconds or milliseconds, and
 * isOverThreshold or a fixed cutoff picks the unit. Any exception during parsing gives an empty
 * list instead of a partial one.
 */
package com.brivelin.v3.detail.metrics;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivelin.v3.detail.utils.JsonObjectExtKtKt;
import com.brivelin.v3.detail.utils.TripDetailStatsFormatter;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackDataSegmentParser {

    public static final int stableFlags = 0;

    /**
     * Has no instance fields, so this single shared instance carries no state between calls.
     */
    @NotNull
    public static final TrackDataSegmentParser INSTANCE = new TrackDataSegmentParser();

    @NotNull
    public final List<SegmentMeasure> parseSegments(@Nullable String trackDataJson) {
        // A null, empty or whitespace-only input returns an empty list without any parsing.
        if (trackDataJson == null || StringsKt.isBlank(trackDataJson)) {
            return CollectionsKt.emptyList();
        }

        // The catch wraps the whole loop, so one failing element discards every segment already
        // built, not only that element.
        try {
            JsonObject rootObject = parseJsonObject(trackDataJson);
            if (rootObject == null) {
                return CollectionsKt.emptyList();
            }

            JsonArray segmentArray = findSegmentArray(rootObject);
            if (segmentArray == null) {
                return CollectionsKt.emptyList();
            }

            List<SegmentMeasure> segments = CollectionsKt.createListBuilder();
            int index = 0;
            for (JsonElement element : segmentArray) {
                // The counter moves on before the skip checks, so each label keeps the element's
                // original position. Example: elements [object, null, object] give labels "1" and
                // "3".
                int currentIndex = index++;
                // A null or non-object element is skipped, and the other segments are kept.
                JsonObject segmentObject = element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
                if (segmentObject == null) {
                    continue;
                }

                // Small values pass through normalizeDistance as kilometres, so a distance of 1.5
                // becomes 1500 m before the zero check below.
                float distanceMeters = normalizeDistance(
                        JsonObjectExtKtKt.getFirstPositiveFloat(segmentObject, "distance", "length", "dist", "distanceMeters")
                );
                // A segment without a positive distance is dropped, but its position still uses up
                // a label number.
                if (distanceMeters <= 0.0f) {
                    continue;
                }

                // Clamped to at least 1, so a segment whose duration is missing or zero still
                // records 1 s rather than 0.
                int moveSeconds = RangesKt.coerceAtLeast(getMoveDurationSeconds(segmentObject), 1);
                float distanceKm = distanceMeters / 1000.0f;
                float climbMeters = JsonObjectExtKtKt.getFirstPositiveFloat(
                        segmentObject,
                        "accumulateUphill",
                        "uphill",
                        "climb",
                        "ascent"
                );
                float descentMeters = JsonObjectExtKtKt.getFirstPositiveFloat(
                        segmentObject,
                        "accumulateDownhill",
                        "downhill",
                        "descent"
                );
                // 没有有效配速时按距离与时长计算
                Integer avgPace = getAvgPaceSeconds(segmentObject);
                // getAvgPaceSeconds returns 0 when no positive pace is found. Mapping 0 to null
                // sends such a segment to the distance-and-duration fallback on the next line.
                if (avgPace.intValue() <= 0) {
                    avgPace = null;
                }
                int paceSeconds = avgPace != null ? avgPace.intValue() : TripDetailStatsFormatter.INSTANCE.perKilometer(distanceMeters, moveSeconds);

                // Start and end timestamps are put into seconds here; a missing key gives 0.
                segments.add(
                        new SegmentMeasure(
                                String.valueOf(currentIndex + 1),
                                distanceKm,
                                moveSeconds,
                                climbMeters,
                                descentMeters,
                                paceSeconds,
                                getTimestampSeconds(segmentObject, "startTime"),
                                getTimestampSeconds(segmentObject, "endTime"),
                                0.0f,
                                0.0f
                        )
                );
            }

            return CollectionsKt.build(segments);
        } catch (Throwable ignored) {
            return CollectionsKt.emptyList();
        }
    }

    /**
     * 解析根对象；若内容是 JSON 字符串则再解析一次。
     */
    public final JsonObject parseJsonObject(String jsonString) {
        try {
            JsonElement rootElement = new JsonParser().parse(jsonString);
            // Handles double-encoded content, where the top-level JSON value is a quoted string
            // whose text is itself a JSON object, by parsing that inner text a second time.
            if (rootElement.isJsonPrimitive() && rootElement.getAsJsonPrimitive().isString()) {
                rootElement = new JsonParser().parse(rootElement.getAsString());
            }

            // An array or a non-string primitive at the root gives null, and parseSegments then
            // returns an empty list.
            return rootElement.isJsonObject() ? rootElement.getAsJsonObject() : null;
        } catch (Throwable throwable) {
            // Unparsable content gives no object.
            return null;
        }
    }

    /**
     * 依次在根对象及 data、track_data、segments 中查找分段数组。
     */
    public final JsonArray findSegmentArray(JsonObject rootObject) {
        // Lookups stop at the first match: root "segment_1km", then root "segment1km", then
        // "segment_1km" inside "data", "track_data" and "segments" in that order. Returns null
        // when none of them holds an array.
        JsonArray segmentArray = JsonObjectExtKtKt.getArrayOrNull(rootObject, "segment_1km");
        if (segmentArray == null) {
            segmentArray = JsonObjectExtKtKt.getArrayOrNull(rootObject, "segment1km");
            if (segmentArray == null) {
                JsonObject trackData = JsonObjectExtKtKt.getObjectOrNull(rootObject, "data");
                segmentArray = trackData != null ? JsonObjectExtKtKt.getArrayOrNull(trackData, "segment_1km") : null;
                if (segmentArray == null) {
                    trackData = JsonObjectExtKtKt.getObjectOrNull(rootObject, "track_data");
                    segmentArray = trackData != null ? JsonObjectExtKtKt.getArrayOrNull(trackData, "segment_1km") : null;
                    if (segmentArray == null) {
                        trackData = JsonObjectExtKtKt.getObjectOrNull(rootObject, "segments");
                        return trackData != null ? JsonObjectExtKtKt.getArrayOrNull(trackData, "segment_1km") : null;
                    }
                }
            }
        }
        return segmentArray;
    }

    /**
     * 小于 20 的距离按公里换算为米。
     */
    public final float normalizeDistance(float rawDistanceMeters) {
        // Zero or negative input becomes 0, which parseSegments treats as "skip this segment".
        if (rawDistanceMeters <= 0.0f) {
            return 0.0f;
        }
        // Values below 20 are read as kilometres: 1.2 becomes 1200 m, while 850 stays 850 m.
        return rawDistanceMeters < 20.0f ? rawDistanceMeters * 1000.0f : rawDistanceMeters;
    }

    /**
     * 移动时长（秒），限制在 0 到 21600 之间。
     */
    public final int getMoveDurationSeconds(JsonObject segmentObject) {
        int moveDuration;
        // A positive moveDuration above 10000 is read as milliseconds: 360000 becomes 360 s, while
        // 900 stays 900 s.
        long rawMoveDuration = JsonObjectExtKtKt.getLongOrZero(segmentObject, "moveDuration");
        if (rawMoveDuration > 0) {
            moveDuration = isOverThreshold(rawMoveDuration)
                    ? (int) (rawMoveDuration / 1000L)
                    : (int) rawMoveDuration;
        } else {
            // The fallback needs both keys; without either one the duration is 0.
            if (!segmentObject.has("endTime") || !segmentObject.has("startTime")) {
                return 0;
            }

            long endTime = JsonObjectExtKtKt.getLongOrZero(segmentObject, "endTime");
            long startTime = JsonObjectExtKtKt.getLongOrZero(segmentObject, "startTime");
            long durationMillis = endTime - startTime;
            if (durationMillis <= 0L) {
                return 0;
            }
            // The difference is read as milliseconds when endTime is at least 10,000,000,000 or
            // the difference exceeds 100,000. Example: endTime 500 and startTime 200 give 300,
            // which is kept as 300 s.
            moveDuration = endTime >= 10_000_000_000L || durationMillis > 100_000L
                    ? (int) (durationMillis / 1000L)
                    : (int) durationMillis;
        }
        // Every result, whichever branch produced it, is clamped to 0..21600 seconds.
        return RangesKt.coerceIn(moveDuration, 0, 21600);
    }

    public final int getAvgPaceSeconds(JsonObject segmentObject) {
        // Looks for a pace under the keys "paceAvg", "pace" and "avgPace"; anything not positive
        // gives 0.
        long avgPace = JsonObjectExtKtKt.getFirstPositiveLong(segmentObject, "paceAvg", "pace", "avgPace");
        if (avgPace <= 0L) {
            return 0;
        }
        // Values above 10000 are read as milliseconds: 300000 becomes 300 s/km, while 320 stays as
        // it is. The lower bound of 0 catches a negative int left by the narrowing cast.
        return RangesKt.coerceAtLeast((int) (isOverThreshold(avgPace) ? avgPace / 1000L : avgPace), 0);
    }

    /**
     * 毫秒时间戳换算为秒。
     */
    public final long getTimestampSeconds(JsonObject segmentObject, String key) {
        long rawTimestamp = JsonObjectExtKtKt.getLongOrZero(segmentObject, key);
        if (rawTimestamp <= 0L) {
            return 0L;
        }
        // Values above 10,000,000,000 are divided by 1000. Example: 12,000,000,000 becomes
        // 12,000,000, while 1,000,000 is kept as seconds.
        return rawTimestamp > 10_000_000_000L ? rawTimestamp / 1000L : rawTimestamp;
    }

    /**
     * 大于 10000 的值按毫秒处理。
     */
    public final boolean isOverThreshold(long value) {
        // The 10000 cutoff is shared by the moveDuration and pace readers. The timestamp and
        // duration-difference checks use their own larger cutoffs.
        return value > 10_000L;
    }
}
