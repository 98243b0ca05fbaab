/*
 * Orders track details by name, ascending, for sorting.
 */
package com.brivelin.sixfootPro.biz.mine;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class TrackListUiHelper$sortTracks$$inlined$sortedBy$1<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        String firstName = ((ResponseTrackDetail) first).name;
        // secondName starts empty and is replaced only when the second track's name is non-null. A
        // null name therefore compares as "" and sorts before any non-empty name.
        String secondName = "";
        if (firstName == null) {
            firstName = "";
        }
        String rawSecondName = ((ResponseTrackDetail) second).name;
        if (rawSecondName != null) {
            secondName = rawSecondName;
        }
        return ComparisonsKt.compareValues(firstName, secondName);
    }
}
