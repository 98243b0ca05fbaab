/*
 * Orders track details by duration, largest first, by comparing second against first. Because
 * compareValues puts null before non-null, swapping the arguments sends any null duration to the
 * end.
 */
package com.brivelin.sixfootPro.biz.mine;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class TrackListUiHelper$sortTracks$$inlined$sortedByDescending$2<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((ResponseTrackDetail) second).duration, ((ResponseTrackDetail) first).duration);
    }
}
