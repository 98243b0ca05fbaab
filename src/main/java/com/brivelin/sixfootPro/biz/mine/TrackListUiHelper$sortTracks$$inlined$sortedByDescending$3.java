/*
 * Orders track details by TrackListUiHelper.sortValue, largest first, by comparing second against
 * first.
 */
package com.brivelin.sixfootPro.biz.mine;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class TrackListUiHelper$sortTracks$$inlined$sortedByDescending$3<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Object secondTrack = second;
        TrackListUiHelper trackListUiHelper = TrackListUiHelper.INSTANCE;
        // sortValue is recomputed for both tracks on every comparison, so a sort calls it many
        // times for each track.
        return ComparisonsKt.compareValues(trackListUiHelper.sortValue((ResponseTrackDetail) secondTrack), trackListUiHelper.sortValue((ResponseTrackDetail) first));
    }
}
