/*
 * Orders RecordInitialLocationDiagnostics entries ascending by sort key through compareValues,
 * which sorts null keys first; other element types fail the cast.
 */
package com.brivelin.sixfootPro.biz.record2;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class RecordInitialLocationEntryComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((RecordInitialLocationDiagnostics.Entry) first).getSortKey(), ((RecordInitialLocationDiagnostics.Entry) second).getSortKey());
    }
}
