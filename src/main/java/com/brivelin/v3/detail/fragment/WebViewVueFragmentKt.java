/*
 * Helpers for a web view screen. They thin a track's point list to a budget using the
 * largest-triangle-three-buckets method over distance and altitude, and split a URL into scheme,
 * host, path and query names for SixfootData. A null distance or altitude is read as 0 throughout.
 */
package com.brivelin.v3.detail.fragment;

import android.net.Uri;
import android.text.TextUtils;

import com.brivelin.sixfoot.beans.Point;
import com.brivelin.sixfoot.beans.SixfootData;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.Nullable;

public final class WebViewVueFragmentKt {

    /**
     * Untyped alias that forwards to thinPointsByArea with the same budget.
     */
    public static final List thinPoints(List list, int maxPoints) {
        return thinPointsByArea(list, maxPoints);
    }

    // Keeps the first and last point and, per bucket, the point forming the largest triangle
    // with the previously kept point and the average of the next bucket.
    public static final List<Point> thinPointsByArea(List<Point> points, int maxPoints) {
        // The same list instance is returned when it fits. A maxPoints of 2 or less leaves no
        // buckets, so only the first and last points come back.
        if (points.size() <= maxPoints) {
            return points;
        }
        List<Point> result = new ArrayList<>();
        result.add(CollectionsKt.first(points));
        double innerCount = points.size() - 2;
        int bucketCount = maxPoints - 2;
        // Example: 102 points with maxPoints 12 leaves 100 inner points in 10 buckets of size 10.
        // Bucket 0 covers indices 1 to 10, and its look-ahead bucket covers 11 to 20.
        double bucketSize = innerCount / bucketCount;
        int selected = 0;
        int next;
        for (int bucket = 0; bucket < bucketCount; bucket = next) {
            next = bucket + 1;
            int nextStart = (int) (next * bucketSize) + 1;
            // For the last bucket, the look-ahead range is capped at the list size. With 102
            // points, bucket 9 looks ahead only at index 101, the final point.
            int nextEnd = Math.min((int) ((bucket + 2) * bucketSize) + 1, points.size());
            int count = 0;
            double avgDistance = 0.0;
            double avgAltitude = 0.0;
            for (int k = nextStart; k < nextEnd; k++) {
                Double distance = points.get(k).getDistance();
                avgDistance += distance != null ? distance.doubleValue() : 0.0;
                Double altitude = points.get(k).getAltitude();
                avgAltitude += altitude != null ? altitude.doubleValue() : 0.0;
                count++;
            }
            // An empty look-ahead range leaves both averages at 0 rather than dividing by zero.
            if (count > 0) {
                double n = count;
                avgDistance /= n;
                avgAltitude /= n;
            }
            int k = (int) (bucket * bucketSize) + 1;
            Double distance = points.get(selected).getDistance();
            double prevDistance;
            if (distance != null) {
                prevDistance = distance;
            } else {
                prevDistance = 0.0;
            }
            Double altitude = points.get(selected).getAltitude();
            double prevAltitude;
            if (altitude != null) {
                prevAltitude = altitude;
            } else {
                prevAltitude = 0.0;
            }
            double maxArea = -1.0;
            // selected still holds the previously kept index until the anchor is read above. It is
            // only then moved into the current bucket. Since every area is at least 0, which beats
            // -1, the bucket's first point is replaced only by a larger triangle.
            selected = k;
            for (; k < nextStart; k++) {
                Double distance1 = points.get(k).getDistance();
                double pointDistance = distance1 != null ? distance1.doubleValue() : 0.0;
                Double altitude1 = points.get(k).getAltitude();
                // This is half the absolute cross product of the triangle formed by the previous
                // kept point, the candidate and the next bucket's average.
                double area = Math.abs((prevDistance - avgDistance)
                        * ((altitude1 != null ? altitude1.doubleValue() : 0.0) - prevAltitude)
                        - (prevDistance - pointDistance) * (avgAltitude - prevAltitude)) * 0.5;
                if (area > maxArea) {
                    selected = k;
                    maxArea = area;
                }
            }
            result.add(points.get(selected));
        }
        result.add(CollectionsKt.last(points));
        return result;
    }

    public static List thinPointsByArea$default(List points, int maxPoints, int mask, Object marker) {
        // Default-argument bridge: mask bit 2 means maxPoints was omitted, giving a budget of 2000
        // points.
        return thinPointsByArea(points, (mask & 2) != 0 ? 2000 : maxPoints);
    }

    @Nullable
    public static final SixfootData parseSixfootData(@Nullable String url) {
        // A null or empty URL yields null without parsing.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri;
            if (url != null) {
                uri = Uri.parse(url);
            } else {
                uri = null;
            }
            // On Android, getQueryParameterNames throws for non-hierarchical URIs such as
            // "mailto:x". The catch below turns that into null.
            return new SixfootData(uri != null ? uri.getScheme() : null, uri != null ? uri.getHost() : null,
                    uri != null ? uri.getPath() : null, uri != null ? uri.getQueryParameterNames() : null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
