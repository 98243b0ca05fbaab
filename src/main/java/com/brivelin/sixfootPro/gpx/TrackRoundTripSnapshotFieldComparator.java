/*
 * Orders TrackRoundTripSnapshot.Field values by sortKey() through Kotlin's compareValues, which
 * puts null keys first; any argument that is not a Field throws ClassCastException.
 */
package com.brivelin.sixfootPro.gpx;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class TrackRoundTripSnapshotFieldComparator<T> implements Comparator {
   @Override
   public final int compare(Object a, Object b) {
      TrackRoundTripSnapshot.Field first = (TrackRoundTripSnapshot.Field)a;
      TrackRoundTripSnapshot.Field second = (TrackRoundTripSnapshot.Field)b;
      return ComparisonsKt.compareValues(first.sortKey(), second.sortKey());
   }
}
